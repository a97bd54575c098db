/*
 * Runs the login screen: it restores saved credentials and display metrics, wires the listeners
 * and may start an automatic login on creation. A login attempt reads the two text fields, loads
 * the server list from a raw XML resource and picks authentication hosts into the static
 * TradeConfig, then stores the credentials in the shared settings objects. Progress and failures
 * come back as numeric codes through onMessage, which switches between the welcome and login
 * panels, shows dialogs and, on success with an automatic login pending, opens QuoteActivity and
 * finishes. Keyboard toggles reported by the root layout post delayed runnables sized from the
 * background bitmap. State is shared through static fields in TradeConfig and ScreenInfo and
 * through the static current reference.
 */
package com.lorsaren;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garsanex.chart.model.ClientInfo;
import com.garsanex.chart.model.ServerAddress;
import com.lorsaren.market.QuoteActivity;
import com.lorsaren.widget.LinearLayoutThatDetectsSoftKeyboard;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Implements the soft keyboard listener so the root layout can report keyboard changes. Many small
 * listener and runnable classes receive this instance and call its package-level and static
 * helpers.
 */
public class JMain extends ActivityInterface
  implements com.lorsaren.widget.SoftKeyboardListener
{
  public static boolean debugMode = false;
  /**
   * Points to the live instance: it is set in the constructor and again in onCreate, and set to
   * null in onDestroy, so readers must allow for null.
   */
  public static JMain current = null;
  /**
   * Rebuilt as a new list on every loadServerList call. The same list object is published as
   * TradeConfig.codeList.
   */
  private ArrayList serverEntries;
  public com.garsanex.chart.AppSettings appSettings = null;
  com.garsanex.chart.QuoteSettings quoteSettings = null;
  /**
   * Lets the code-64 fallback dialog appear once. It is set to false on the first authentication
   * failure and set back to true only through allowAuthRetry.
   */
  boolean authRetryAllowed = true;
  /**
   * Copies of the field contents taken when the automatic login starts in onCreate; onCreate
   * writes them back into the fields only when they are not null.
   */
  String savedLoginName = null;
  String savedLoginPwd = null;
  /**
   * Keeps the large-screen tip to one display per instance.
   */
  private boolean densityNoticeShown = false;
  /**
   * When false, connection and authentication failures show no dialog. Code 1128 sets it to false.
   */
  boolean showErrors = true;
  boolean keyboardShown = false;
  /**
   * When true and the keyboard closes, a PendingOpenRunnable is posted 700 ms later, after the 200
   * ms panel-closed runnable.
   */
  boolean pendingOpen = false;
  /**
   * Result of the automatic attemptLogin call in onCreate; true means the name or password was
   * empty.
   */
  boolean emptyInput;
  int logoClickCount = 0;

  /**
   * Set when onCreate starts an automatic login and cleared by code 1128. Code 36 opens
   * QuoteActivity only while it is set.
   */
  boolean autoLoginPending;

  /**
   * Built from the launching intent's extras and passed on as a bundle to QuoteActivity.
   */
  private com.lorsaren.service.PushParams launchParams;
  private View welcomeLayout;
  private LinearLayout loginLayout;
  private RelativeLayout aboutLayout;
  private View bottomView;
  EditText loginNameEdit;
  EditText loginPwdEdit;
  View accountLine;
  View passwordLine;
  ImageView accountArrow;
  ImageView clearNameButton;
  ImageView clearPasswordButton;
  Button loginButton;
  Button cancelButton;
  private Button registerButton;
  /**
   * Names loaded from accountStore. They decide the popup height, and when the list becomes empty
   * the arrow is hidden.
   */
  ArrayList savedNames;
  lib.storage.prefs.AccountStore accountStore;
  /**
   * Created anew by each showAccountPopup call; refreshSavedNames dismisses it when the saved
   * names run out.
   */
  PopupWindow accountPopup;
  SavedAccountAdapter accountAdapter;
  CheckBox chooseQuoteSwitch;
  private TextView additionText;
  private ImageView logoView;

  /**
   * Publishes the instance before onCreate runs, so current is not null while the activity is
   * being created.
   */
  public JMain()
  {
    current = this;
  }

  /**
   * Lets listener classes re-enable the one-time authentication fallback dialog.
   */
  static void allowAuthRetry(JMain main) {
    main.authRetryAllowed = true;
  }

  /**
   * Rotates from 180 to 360 degrees, turning the arrow back by a half turn after the 0-to-180 turn
   * that showAccountPopup starts.
   */
  static Animation createArrowResetAnimation(float pivotX, float pivotY) {
    return createRotateAnimation(pivotX, pivotY, 1);
  }

  /**
   * Direction 1 gives 180 to 360 degrees and direction 2 gives 0 to 180; any other value gives a
   * still 0-to-0 rotation. The pivot values are pixel offsets inside the view, and fill-after
   * keeps the arrow at its final angle once the 250 ms animation ends.
   */
  private static Animation createRotateAnimation(float pivotX, float pivotY, int direction) {
    float toDegrees = 0.0F;
    float fromDegrees = 180.0F;
    if (direction == 1) {
      toDegrees = 360.0F;
    } else if (direction == 2) {
      fromDegrees = 0.0F;
      toDegrees = 180.0F;
    } else {
      fromDegrees = 0.0F;
      toDegrees = 0.0F;
    }
    RotateAnimation animation = new RotateAnimation(fromDegrees, toDegrees, pivotX, pivotY);
    animation.setDuration(250L);
    animation.setFillAfter(true);
    return animation;
  }

  /**
   * Shows a dialog that cannot be cancelled, titled with the app name and with a single confirm
   * button; the button is handled by ErrorDialogListener with this activity.
   */
  private void showMessage(Context context, String message) {
    new com.lorsaren.widget.CustomDialogBuilder(context).setTitle(com.lorsaren.R.string.app_name).setMessage(message).setPositiveButton("确定", new ErrorDialogListener(this)).setNotCancelable().show();
  }

  /**
   * Shows the inherited contextText in a dialog that cannot be cancelled; its confirm button goes
   * to NoticeDialogListener.
   */
  private void showUpgradeDialog(Context context)
  {
    new com.lorsaren.widget.CustomDialogBuilder(context).setTitle(com.lorsaren.R.string.app_name).setMessage(contextText).setPositiveButton("确定", new NoticeDialogListener(this)).setNotCancelable().show();
  }

  /**
   * The clear button shows only while the name has text, and the login button is enabled only when
   * both fields are non-empty. For example, name "a" with an empty password reaches the final line
   * and disables the login button. The early return keeps that line from undoing the enable.
   */
  static void onLoginNameChanged(JMain main, String text) {
    if (text.length() == 0) {
      main.clearNameButton.setVisibility(View.GONE);
    } else {
      main.clearNameButton.setVisibility(View.VISIBLE);
      if (!common.util.Codec.isEmpty(main.loginPwdEdit.getText().toString())) {
        main.loginButton.setEnabled(true);
        return;
      }
    }
    main.loginButton.setEnabled(false);
  }

  /**
   * Mirrors onLoginNameChanged for the password field. Emptiness is tested with equals(""), while
   * the name is tested through its length.
   */
  static void onLoginPwdChanged(JMain main, String text) {
    if (text.equals("")) {
      main.clearPasswordButton.setVisibility(View.GONE);
    } else {
      main.clearPasswordButton.setVisibility(View.VISIBLE);
      if (!common.util.Codec.isEmpty(main.loginNameEdit.getText().toString())) {
        main.loginButton.setEnabled(true);
        return;
      }
    }
    main.loginButton.setEnabled(false);
  }

  /**
   * When no saved names remain, the popup is dismissed and the arrow stops animating. The arrow
   * becomes INVISIBLE, so it keeps its layout space. Otherwise only the list adapter is refreshed.
   */
  static void refreshSavedNames(JMain main) {
    if (main.savedNames.isEmpty()) {
      base.util.log.Logger.debug("JMain", "saveName is empty");
      if (main.accountPopup != null) {
        main.accountPopup.dismiss();
      }
      main.accountArrow.clearAnimation();
      main.accountArrow.setVisibility(View.INVISIBLE);
    } else if (main.accountAdapter != null) {
      main.accountAdapter.notifyDataSetChanged();
    }
  }

  /**
   * Reads the stored quote list text, encodes it as UTF-8 bytes and parses it into QuoteItem
   * objects. The array in appSettings is replaced only when at least one item is parsed, so zero
   * items leave any earlier array in place. Empty or null text skips the whole step.
   */
  private void loadQuoteList()
  {
    lib.storage.prefs.QuoteListStore quoteListStore = new lib.storage.prefs.QuoteListStore(this);
    String content = quoteListStore.read();
    if ((!"".equals(content)) && (content != null)) {
      byte[] bytes = null;
      try {
        bytes = content.getBytes("utf-8");
      } catch (UnsupportedEncodingException e) {
        e.printStackTrace();
      }

      lib.codec.quote.protocol.parser.QuoteListParser parser = new lib.codec.quote.protocol.parser.QuoteListParser();
      parser.parse(bytes);
      List items = parser.getItems();
      int size = items.size();
      if (size > 0) {
        this.appSettings.quoteItems = new com.garsanex.chart.stock.QuoteItem[size];
      }
      for (int i = 0; i < size; i++) {
        this.appSettings.quoteItems[i] = ((com.garsanex.chart.stock.QuoteItem)items.get(i));
      }
    }
  }

  /**
   * Returns true when the name or password is empty, after a toast and a switch back to the login
   * panel. Otherwise it loads the server list, reloads the login cache and stores the credentials
   * in both settings objects. It then marks saving as automatic and persists the market settings.
   * The input is compared untrimmed, so a password of only spaces counts as given.
   */
  final boolean attemptLogin()
  {
    boolean empty = false;
    String loginName = this.loginNameEdit.getText().toString();
    String password = this.loginPwdEdit.getText().toString();
    if ((!loginName.equals("")) && (!password.equals(""))) {
      // The server list is loaded first, so TradeConfig holds the authentication hosts before any
      // login task reads them.
      loadServerList();
      this.quoteSettings.loginCache.load();

      // loginPending is set when the same user logs in again or no user is cached. For example,
      // cached "u1" with "u2" typed sets it to false.
      if ((this.quoteSettings.loginCache.loginName.equals(loginName)) || (this.quoteSettings.loginCache.loginName.equals(""))) {
        com.brilaria.util.TradeConfig.loginPending = true;
      }
      else {
        com.brilaria.util.TradeConfig.loginPending = false;
      }

      this.quoteSettings.loginCache.loginName = loginName;
      this.quoteSettings.loginCache.password = password;
      this.quoteSettings.marketSettings.saveType = 0;
      this.quoteSettings.marketSettings.saveAuto = 1;
      this.appSettings.loginName = loginName;
      this.appSettings.loginPassword = password;
      // Only the market settings are persisted here; the login cache fields change only in memory.
      this.quoteSettings.marketSettings.saveToPrefs();
    }
    else {
      com.lorsaren.app.ActionTracker.showToast("用户名或密码不能为空！");
      showLoginPanel();
      empty = true;
    }

    return empty;
  }

  /**
   * Parses the raw ipport XML through ServerListHandler into serverEntries and groups the entries
   * by type "1" to "4". It picks one random host from each of the first three groups and keeps all
   * of group four as backup DNS lists. The result is written into static TradeConfig fields,
   * unless fixed development authentication values are configured in resources.
   */
  final void loadServerList() {
    String[] hostNames = null;
    String[] backupIps = null;
    String[] backupPorts = null;
    String[] backupNames = null;

    SAXParserFactory parserFactory = SAXParserFactory.newInstance();
    this.serverEntries = new ArrayList();
    // Parse failures are only printed. The method then goes on with whatever entries the handler
    // added before the failure, and codeList is not reassigned in that case.
    try
    {
      XMLReader xmlReader = parserFactory.newSAXParser().getXMLReader();
      com.brilaria.ServerListHandler handler = new com.brilaria.ServerListHandler(this.serverEntries);
      xmlReader.setContentHandler(handler);

      // Try-with-resources closes the raw resource stream even when parsing throws.
      try (java.io.InputStream ipport = getResources().openRawResource(com.lorsaren.R.raw.ipport)) {
        xmlReader.parse(new InputSource(ipport));
      }

      com.brilaria.util.TradeConfig.codeList = this.serverEntries;
    }
    catch (SAXException e) {
      e.printStackTrace();
    } catch (ParserConfigurationException e) {
      e.printStackTrace();
    } catch (Resources.NotFoundException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    }

    ArrayList firstGroup = new ArrayList();
    ArrayList secondGroup = new ArrayList();
    ArrayList thirdGroup = new ArrayList();
    ArrayList fourthGroup = new ArrayList();

    // Entries whose type is not "1" to "4" are dropped.
    for (int i = 0; i < this.serverEntries.size(); i++) {
      com.brilaria.ServerEntry entry = (com.brilaria.ServerEntry)this.serverEntries.get(i);
      if (entry.getType().equals("1")) {
        firstGroup.add(entry);
      } else if (entry.getType().equals("2")) {
        secondGroup.add(entry);
      } else if (entry.getType().equals("3")) {
        thirdGroup.add(entry);
      } else if (entry.getType().equals("4")) {
        fourthGroup.add(entry);
      }
    }

    // one randomly chosen server from each of the first three groups
    ArrayList pickedServers = new ArrayList();
    Random random = new Random();
    if (firstGroup.size() != 0)
      pickedServers.add(firstGroup.get(random.nextInt(firstGroup.size())));
    if (secondGroup.size() != 0) {
      pickedServers.add(secondGroup.get(random.nextInt(secondGroup.size())));
    }
    if (thirdGroup.size() != 0) {
      int pickedIndex = random.nextInt(thirdGroup.size());
      System.out.println(thirdGroup.size() + "+++++++++++++++" + pickedIndex);
      pickedServers.add(thirdGroup.get(pickedIndex));
    }
    // The picked array is ordered group 1, 2, 3 and skips empty groups. With only groups 1 and 3
    // filled, it has length 2, and index 0 comes from group 1.
    com.brilaria.ServerEntry[] picked = (com.brilaria.ServerEntry[])pickedServers.toArray(new com.brilaria.ServerEntry[pickedServers.size()]);
    String[] hostIps = new String[picked.length];
    String[] hostPorts = new String[picked.length];
    hostNames = new String[picked.length];
    for (int i = 0; i < hostIps.length; i++) {
      hostIps[i] = picked[i].getIp();
      hostPorts[i] = picked[i].getPort();
      hostNames[i] = picked[i].getName();
    }
    // With no type-4 entries the backup arrays stay null, and the DNS fields in TradeConfig are
    // then set to null.
    if (fourthGroup.size() != 0) {
      backupIps = new String[fourthGroup.size()];
      backupPorts = new String[fourthGroup.size()];
      backupNames = new String[fourthGroup.size()];
      for (int i = 0; i < backupIps.length; i++) {
        backupIps[i] = ((com.brilaria.ServerEntry)fourthGroup.get(i)).getIp();
        backupPorts[i] = ((com.brilaria.ServerEntry)fourthGroup.get(i)).getPort();
        backupNames[i] = ((com.brilaria.ServerEntry)fourthGroup.get(i)).getName();
      }
    }

    Resources resources = getResources();
    String authIp = resources.getString(com.lorsaren.R.string.dev_fixed_auth_ip);
    String authPort = resources.getString(com.lorsaren.R.string.dev_fixed_auth_port);
    String authOn = resources.getString(com.lorsaren.R.string.dev_fixed_auth_on);

    // The fixed server is used only when both the IP and the port are non-blank after trimming and
    // the switch string is exactly "1"; any other case uses the servers parsed from the list.
    if (("".equals(authIp.trim())) || ("".equals(authPort.trim())) || (!"1".equals(authOn.trim())))
    {
      com.brilaria.util.TradeConfig.authHosts = hostIps;
      com.brilaria.util.TradeConfig.authPorts = hostPorts;
      com.brilaria.util.TradeConfig.dnsHosts = backupIps;
      com.brilaria.util.TradeConfig.dnsPorts = backupPorts;
      com.brilaria.util.TradeConfig.dnsAddresses = backupNames;
      // authPort and currentAuthPort both take the port of the first picked server, which comes from
      // group "1" when that group has entries, else from the next non-empty group.
      com.brilaria.util.TradeConfig.authPort = hostPorts[0];
      com.brilaria.util.TradeConfig.currentAuthPort = hostPorts[0];
      com.brilaria.util.TradeConfig.authAddresses = hostNames;
    }
    else {
      // development mode: fixed authentication server from resources
      com.brilaria.util.TradeConfig.authPort = authPort;
      // In this mode every host array has one entry, and the DNS arrays point at the same fixed
      // host as the authentication arrays.
      com.brilaria.util.TradeConfig.currentAuthPort = authPort;
      com.brilaria.util.TradeConfig.authAddresses = new String[] { "开发模式 [认证]" };
      com.brilaria.util.TradeConfig.authHosts = new String[] { authIp };
      com.brilaria.util.TradeConfig.authPorts = new String[] { authPort };
      com.brilaria.util.TradeConfig.dnsHosts = new String[] { authIp };
      com.brilaria.util.TradeConfig.dnsPorts = new String[] { authPort };
      com.brilaria.util.TradeConfig.dnsAddresses = new String[] { "开发模式 [认证]" };
    }
  }

  /**
   * Builds a focusable drop-down of saved names as wide as the login table and anchors it under
   * the account line. The x offset centres it on the line: a 600 px table and a 500 px line give
   * offsetX 50, so the popup is shifted 50 px left. Each call creates a new popup and adapter and
   * turns the arrow from 0 to 180 degrees.
   */
  static void showAccountPopup(JMain main) {
    View view = LayoutInflater.from(main.getApplicationContext()).inflate(com.lorsaren.R.layout.activity_quote_submarket, null);
    view.setBackgroundResource(com.lorsaren.R.drawable.bg_pop_account);
    int width = main.findViewById(com.lorsaren.R.id.layout_logintable).getWidth();
    int offsetX = (width - main.accountLine.getWidth()) / 2;
    float itemHeight = main.getResources().getDimension(com.lorsaren.R.dimen.subMarketItemHeight);
    // With an item height of 40 px the cap is 200 px: four names need 160 px and wrap their
    // content, while six need 240 px and are held at 200 px.
    int maxHeight = (int) (5.0F * itemHeight);
    // wrap content unless the list is taller than five items
    int height = !(itemHeight * main.savedNames.size() > maxHeight) ? ViewGroup.LayoutParams.WRAP_CONTENT : maxHeight;
    main.accountPopup = new PopupWindow(view, width, height, true);
    main.accountPopup.setContentView(view);
    main.accountPopup.setBackgroundDrawable(new BitmapDrawable(main.getResources()));
    main.accountPopup.showAsDropDown(main.accountLine, -offsetX, 0);
    main.accountPopup.setOnDismissListener(new AccountPopupDismissListener(main));
    ListView listView = (ListView) view.findViewById(com.lorsaren.R.id.listview_id);
    main.accountAdapter = new SavedAccountAdapter(main, main);
    listView.setAdapter(main.accountAdapter);
    // A transparent cache colour hint stops the list from drawing a solid fill behind rows while
    // it scrolls.
    listView.setCacheColorHint(0);
    listView.setDivider(new ColorDrawable(main.getResources().getColor(com.lorsaren.R.color.order_disable_gray)));
    listView.setDividerHeight(1);
    listView.setOnItemClickListener(new AccountItemClickListener(main));
    main.accountArrow.startAnimation(createRotateAnimation(main.accountArrow.getWidth() / 2, main.accountArrow.getHeight() / 2, 2));
    View currentFocus = main.getCurrentFocus();
    if (currentFocus != null) {
      // The keyboard is hidden so it does not cover the drop-down list; HIDE_NOT_ALWAYS hides it
      // only if it was not forced open.
      IBinder windowToken = currentFocus.getWindowToken();
      ((InputMethodManager) main.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(windowToken, InputMethodManager.HIDE_NOT_ALWAYS);
    }
  }

  /**
   * Opposite of showLoginPanel: only the welcome view stays visible while a login is in progress.
   */
  final void showWelcomePanel() {
    this.welcomeLayout.setVisibility(View.VISIBLE);
    this.loginLayout.setVisibility(View.GONE);
    this.aboutLayout.setVisibility(View.GONE);
  }

  /**
   * Hides the keyboard through the window token of each field; flag 0 hides it whether or not it
   * was forced open.
   */
  static void hideSoftInput(JMain main) {
    ((InputMethodManager) main.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(main.loginNameEdit.getWindowToken(), 0);
    ((InputMethodManager) main.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(main.loginPwdEdit.getWindowToken(), 0);
  }

  private void showLoginPanel() {
    this.welcomeLayout.setVisibility(View.GONE);
    this.loginLayout.setVisibility(View.VISIBLE);
    this.aboutLayout.setVisibility(View.VISIBLE);
  }

  /**
   * Works out where the system bar sits from the visible frame of the login button's window and
   * stores the result in static ScreenInfo fields. For example, a 1280 px display with frame top 0
   * and bottom 1232 gives statusBarHeight 48 at the bottom, and contentTop adds those 48 px. The
   * frame is read from a live view, so the values depend on the window being attached.
   */
  static void measureScreen(JMain main) {
    Rect frame = new Rect();
    Window window = main.getWindow();
    main.loginButton.getWindowVisibleDisplayFrame(frame);
    DisplayMetrics metrics = new DisplayMetrics();
    main.getWindowManager().getDefaultDisplay().getMetrics(metrics);
    // a visible frame starting at the top means the system bar sits at the bottom
    if (frame.top == 0) {
      com.lorsaren.common.ScreenInfo.statusBarAtBottom = 1;
      com.lorsaren.common.ScreenInfo.statusBarHeight = metrics.heightPixels - frame.bottom;
      com.lorsaren.common.ScreenInfo.contentTop = window.findViewById(android.R.id.content).getTop() + metrics.heightPixels
          - frame.bottom;
    } else {
      com.lorsaren.common.ScreenInfo.statusBarAtBottom = 0;
      com.lorsaren.common.ScreenInfo.statusBarHeight = frame.top;
      com.lorsaren.common.ScreenInfo.contentTop = window.findViewById(android.R.id.content).getTop();
    }
    com.lorsaren.common.ScreenInfo.titleHeight = (int) main.getResources().getDimension(com.lorsaren.R.dimen.customTitleHeight);
  }

  /**
   * Decodes the background image only to read its size, then recycles the bitmap at once. The size
   * is the decoded one, scaled for the screen density.
   */
  private Rect getBackgroundRect() {
    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), com.lorsaren.R.drawable.mainbg);
    Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
    if (!bitmap.isRecycled()) {
      bitmap.recycle();
    }
    return rect;
  }

  /**
   * Returns to the login panel and drops the connection. The reset and the message happen only
   * while showErrors is true.
   */
  @Override
  public final void onQuoteConnectFailed(Context context, int code)
  {
    showLoginPanel();
    this.appSettings.connection.disconnect();
    if (this.showErrors) {
      this.appSettings.connection.reset();
      showMessage(this, "行情服务器连接失败,可能原因：您网络不稳定。");
    }
  }

  /**
   * Acts only when both flags agree: (true, true) posts the panel-opened runnable and (false,
   * false) posts the panel-closed one, each after 200 ms with the background size. Mixed flags
   * change nothing.
   */
  @Override
  public final void onSoftKeyboardToggled(boolean shown, boolean alsoShown) {
    if (shown) {
      if (alsoShown) {
        this.keyboardShown = true;
        Rect rect = getBackgroundRect();
        int width = rect.width();
        int height = rect.height();
        getHandler().postDelayed(new PanelOpenedRunnable(this, width, height, bottomView), 200L);
      }
    }
    else if (!alsoShown) {
      this.keyboardShown = false;
      Rect rect = getBackgroundRect();
      int width = rect.width();
      int height = rect.height();
      getHandler().postDelayed(new PanelClosedRunnable(this, width, height, bottomView), 200L);
      if (this.pendingOpen)
        getHandler().postDelayed(new PendingOpenRunnable(this), 700L);
    }
  }

  /**
   * Required by the interface; this screen has nothing to do when idle.
   */
  @Override
  public final void onIdle()
  {
  }

  /**
   * Required by the interface; no work is needed when ready.
   */
  @Override
  public final void onReady()
  {
  }

  /**
   * Handles the numeric result codes of the login and connection steps. Codes without a case are
   * ignored.
   */
  @Override
  public final void onMessage(int what)
  {
    switch (what)
    {
    // Code 905 is only recorded as tracking event 36.
    case 905:
      com.lorsaren.app.ActionTracker.track(36);
      break;
    // Code 2 offers an upgrade; the dialog cannot be cancelled and its button is handled by
    // UpgradeClickListener.
    case 2:
      new com.lorsaren.widget.CustomDialogBuilder(this).setTitle(com.lorsaren.R.string.upgrade_version).setMessage(this.contextText).setPositiveButton(com.lorsaren.R.string.upgrade, new UpgradeClickListener(this)).setNotCancelable().show();
      break;
    case 37:
      showLoginPanel();
      showUpgradeDialog(this);
      break;
    case 3:
      lib.server.quote.QuoteServerManager manager = getServerManager();
      ServerAddress[] servers = manager.getServerList();
      manager.disconnect();
      int count = servers.length;
      String[] items = new String[count];
      for (int i = 0; i < count; i++) {
        items[i] = new StringBuilder(String.valueOf(servers[i].name)).append("(").append(servers[i].host).append(")").toString();
      }
      new AlertDialog.Builder(this).setTitle("行情服务器").setItems(items, new QuoteServerSelectListener(this, manager)).create().show();
      break;
    // Code 85 is handled the same way as code 37.
    case 85:
      showLoginPanel();
      showUpgradeDialog(this);
      break;
    // Code 64 means the authentication server could not be reached. While retries are allowed and
    // errors are shown, the flag is cleared first. Without a stored last authentication only a
    // message appears; with one, a dialog offers to log in with it. Later code-64 messages only
    // reset the panel and connections.
    case 64:
      showLoginPanel();
      getServerManager().disconnect();
      this.appSettings.connection.disconnect();
      if ((this.authRetryAllowed) && (this.showErrors)) {
        lib.storage.prefs.AuthCache authCache = new lib.storage.prefs.AuthCache(this);
        getServerManager().shutdown();
        this.authRetryAllowed = false;
        if (authCache.getLastAuth() == null) {
          showMessage(this, "认证服务器连接失败,可能原因：您网络不稳定或者手机设置不正确。");
          break;
        }

        new com.lorsaren.widget.CustomDialogBuilder(this).setTitle("系统提示").setMessage("网络原因未能连接上认证服务器，点击确定使用上次登录成功的信息登录。").setNegativeButton("取消", new AuthFallbackCancelListener(this)).setPositiveButton("确定", new AuthFallbackConfirmListener(this)).setNotCancelable().show();

        break;
      }

      break;
    // Code 98 shows the welcome panel and runs LoginTask on the shared TCP thread pool, off the UI
    // thread.
    case 98:
      showWelcomePanel();
      com.alvalix.TcpConnection.THREAD_POOL.execute(new LoginTask(this));
      break;
    case 36:
    case 1128:
    case 1127:
      // Declared at switch level so both the 36 and 1127 branches can assign it.
      lib.server.quote.QuoteServerManager serverManager;
      // Code 1128 stops every connection, shows contextText as a toast, cancels the automatic
      // login, silences later error dialogs and restores the login button.
      if (what == 1128) {
        getServerManager().disconnect();
        getServerManager().shutdown();
        this.appSettings.connection.disconnect();
        com.lorsaren.app.ActionTracker.showToast(this.contextText);
        this.autoLoginPending = false;
        this.showErrors = false;
        this.loginButton.setVisibility(View.VISIBLE);
        this.cancelButton.setVisibility(View.GONE);
        showLoginPanel();
      } else if (what == 36) {
        SharedPreferences.Editor editor = getSharedPreferences("sharepreference", MODE_PRIVATE).edit();
        editor.putBoolean("manualCloseNoti", false);
        // commit writes at once, so the flag is stored before any activity switch below.
        editor.commit();
        com.lorsaren.common.ScreenInfo.fastTradeButtonWidth = (int)getResources().getDimension(com.lorsaren.R.dimen.fast_trade_button_width);
        com.lorsaren.common.ScreenInfo.bottomButtonHeight = (int)getResources().getDimension(com.lorsaren.R.dimen.bottom_button_height);
        this.quoteSettings.marketSettings.version = com.lorsaren.common.ScreenInfo.appVersion;
        this.quoteSettings.marketSettings.serverSelection = 1;
        this.quoteSettings.marketSettings.saveToPrefs();
        this.quoteSettings.screenParams.rowUnit = com.lorsaren.common.ScreenInfo.rowUnit;
        this.quoteSettings.screenParams.bottomButtonHeight = com.lorsaren.common.ScreenInfo.bottomButtonHeight;
        this.quoteSettings.screenParams.fastTradeButtonWidth = com.lorsaren.common.ScreenInfo.fastTradeButtonWidth;
        this.quoteSettings.screenParams.contentTop = com.lorsaren.common.ScreenInfo.contentTop;
        this.quoteSettings.screenParams.keyboardOpen = com.lorsaren.common.ScreenInfo.statusBarAtBottom;
        this.quoteSettings.screenParams.screenHeight = com.lorsaren.common.ScreenInfo.screenHeight;
        this.quoteSettings.screenParams.screenWidth = com.lorsaren.common.ScreenInfo.screenWidth;
        this.quoteSettings.screenParams.keyboardHeight = com.lorsaren.common.ScreenInfo.statusBarHeight;
        this.quoteSettings.screenParams.titleHeight = com.lorsaren.common.ScreenInfo.titleHeight;
        this.quoteSettings.screenParams.density = com.lorsaren.common.ScreenInfo.density;
        this.quoteSettings.screenParams.apply();
        // The name and password come from appSettings, which attemptLogin filled.
        new lib.storage.prefs.AccountStore(this).save(this.appSettings.loginName, this.appSettings.loginPassword);

        // appSettings is prepared only when the shared market settings give oldHQServer a value
        // above zero.
        if (com.brilaria.util.TradeConfig.getSharedHelper().marketSettings.oldHQServer > 0) {
          this.appSettings.prepare();
        }
        // Only the automatic path moves on to QuoteActivity; the quote settings are released and
        // nulled before finish, so nothing after this point in the activity may touch it.
        if (this.autoLoginPending) {
          serverManager = getServerManager();
          this.appSettings.bind(serverManager.getCurrentServer().getConnection());
          Intent intent = new Intent();
          intent.putExtras(this.launchParams.toBundle());
          intent.setClass(this, QuoteActivity.class);
          startActivity(intent);
          this.quoteSettings.loginCache.release();
          this.quoteSettings = null;
          finish();
        }
      } else if (what == 1127) {
        serverManager = getServerManager();
        serverManager.disconnect();
        try {
          ClientInfo clientInfo = serverManager.getCurrentServer().getClientInfo();
          if ((clientInfo.channel != null) && (!"".equals(clientInfo.channel))) {
            com.tencent.stat.c.b(this, clientInfo.channel);
          } else {
            com.tencent.stat.c.b(this, getResources().getString(com.lorsaren.R.string.mta_channel));
          }

          com.tencent.stat.c.a(lib.util.DeviceUtil.getUserId(this));
          com.tencent.stat.i.a(this, getResources().getString(com.lorsaren.R.string.mta_key), "2.0.0");
        }
        catch (Exception e)
        {
          base.util.log.Logger.error("JMain", "初始化MTA失败。", e);
        } finally {
          this.appSettings.release(serverManager);
        }
      }
      break;
    // Code 49 swaps the cancel button's listener for one that cancels the connection in progress.
    case 49:
      this.cancelButton.setOnClickListener(new ConnectingCancelListener(this));
      break;
    }
  }

  /**
   * Request 125 with RESULT_OK puts the returned phone number in the name field, moves the
   * cursor to its end and clears the password.
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    if ((requestCode == 125) && 
      (resultCode == RESULT_OK)) {
      String phoneNumber = data.getStringExtra("userPhoneNum");
      if (!phoneNumber.equals("")) {
        this.loginNameEdit.setText(phoneNumber);
        this.loginNameEdit.setSelection(phoneNumber.length());
        this.loginPwdEdit.setText("");
      }
    }
  }

  /**
   * Order matters here: the title feature is requested before setContentView, ScreenInfo and
   * settings are filled before the fields are prefilled, and the fields are prefilled before the
   * automatic login reads them. The method ends by setting up storage, the quote list and the
   * cached Wi-Fi address.
   */
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    current = this;

    // The title bar must be removed before setContentView.
    requestWindowFeature(Window.FEATURE_NO_TITLE);

    this.launchParams = new com.lorsaren.service.PushParams(getIntent().getExtras());
    setContentView(com.lorsaren.R.layout.activity_quote_login_main);

    DisplayMetrics metrics = new DisplayMetrics();
    getWindowManager().getDefaultDisplay().getMetrics(metrics);

    com.lorsaren.common.ScreenInfo.density = metrics.density;
    com.lorsaren.common.ScreenInfo.screenWidth = metrics.widthPixels;
    com.lorsaren.common.ScreenInfo.screenHeight = metrics.heightPixels;
    // Uses the status bar and title heights that ScreenInfo already holds; neither is measured at
    // this point.
    com.lorsaren.common.ScreenInfo.contentHeight = (com.lorsaren.common.ScreenInfo.screenHeight - com.lorsaren.common.ScreenInfo.statusBarHeight - com.lorsaren.common.ScreenInfo.titleHeight);

    com.brilaria.util.TradeConfig.selectedIndex = 16;

    com.garsanex.chart.QuoteSettings sharedSettings = com.brilaria.util.TradeConfig.getSharedHelper();

    // When the saved settings mark firstCrash as 1, they are written back and the process is
    // killed, so nothing below runs.
    if (sharedSettings != null) {
      com.garsanex.chart.MarketSettings marketSettings = sharedSettings.marketSettings;
      if ((marketSettings != null) && (marketSettings.firstCrash == 1)) {
        marketSettings.saveToPrefs();
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
      }
    }
    this.quoteSettings = com.brilaria.util.TradeConfig.getSharedHelper();
    this.quoteSettings.marketSettings.loadFromPrefs();

    // A serverSelection of 0 makes the user choose a quote server; code 36 stores 1.
    if (this.quoteSettings.marketSettings.serverSelection == 0) {
      com.brilaria.util.TradeConfig.chooseQuoteServer = true;
    } else {
      com.brilaria.util.TradeConfig.chooseQuoteServer = false;
    }

    this.appSettings = com.garsanex.chart.AppSettings.getInstance();
    this.appSettings.init(getApplicationContext());
    com.lorsaren.common.ScreenInfo.appVersion = getResources().getString(com.lorsaren.R.string.app_version);

    // firstRun becomes 1 when the stored version matches the current one, and 0 after an install
    // or upgrade. appVersion must be set just above for this to work.
    if (this.quoteSettings.marketSettings.version.equals(com.lorsaren.common.ScreenInfo.appVersion)) {
      this.quoteSettings.marketSettings.firstRun = 1;
    } else {
      this.quoteSettings.marketSettings.firstRun = 0;
    }
    this.accountStore = new lib.storage.prefs.AccountStore(this);
    this.savedNames = this.accountStore.loadNames();
    LinearLayoutThatDetectsSoftKeyboard rootLayout = (LinearLayoutThatDetectsSoftKeyboard)findViewById(com.lorsaren.R.id.login_root_id);
    rootLayout.setListener(this);

    this.welcomeLayout = findViewById(com.lorsaren.R.id.layoutWelcome);
    this.loginLayout = ((LinearLayout)findViewById(com.lorsaren.R.id.layoutLogin));
    this.clearNameButton = ((ImageView)findViewById(com.lorsaren.R.id.ivDelLoginName));
    this.logoView = ((ImageView)findViewById(com.lorsaren.R.id.logo_id));

    this.accountArrow = ((ImageView)findViewById(com.lorsaren.R.id.ivAccountArrow));
    this.clearPasswordButton = ((ImageView)findViewById(com.lorsaren.R.id.ivDelLoginPassword));
    this.loginButton = ((Button)findViewById(com.lorsaren.R.id.btnLogin));
    this.cancelButton = ((Button)findViewById(com.lorsaren.R.id.btn_cancel));
    this.aboutLayout = ((RelativeLayout)findViewById(com.lorsaren.R.id.layoutAbout));

    this.chooseQuoteSwitch = ((CheckBox)findViewById(com.lorsaren.R.id.switch_choose_quote));
    // The switch shows the choice made above (choose the server until a login has succeeded).
    this.chooseQuoteSwitch.setChecked(com.brilaria.util.TradeConfig.chooseQuoteServer);

    this.additionText = ((TextView)findViewById(com.lorsaren.R.id.tvAdditionText));
    CharSequence pageContent = getResources().getText(com.lorsaren.R.string.loginPageContent);
    // The extra text replaces the layout's text only when the resource string is non-empty.
    if (!pageContent.equals("")) {
      this.additionText.setText(pageContent);
    }

    String loginName = this.quoteSettings.loginCache.loginName;

    this.loginNameEdit = ((EditText)findViewById(com.lorsaren.R.id.loginName));
    this.loginPwdEdit = ((EditText)findViewById(com.lorsaren.R.id.loginPwd));

    // Prefills both fields from the login cache; later steps may clear or overwrite them.
    this.loginNameEdit.setText(loginName);
    this.loginPwdEdit.setText(this.quoteSettings.loginCache.password);

    this.chooseQuoteSwitch.setOnCheckedChangeListener(new QuoteSwitchListener(this));

    this.logoView.setOnClickListener(new LogoClickListener(this));
    if (!loginName.equals("")) {
      this.loginNameEdit.setSelection(loginName.length());
    }

    this.accountArrow.setOnClickListener(new AccountArrowClickListener(this));

    this.registerButton = ((Button)findViewById(com.lorsaren.R.id.regeist));
    // The register button is hidden when the resource flag is "0".
    if (getString(com.lorsaren.R.string.openregister).equals("0")) {
      this.registerButton.setVisibility(View.GONE);
    }

    // Posted 200 ms later so the layout is measured after the first pass.
    this.loginButton.postDelayed(new LayoutMeasureRunnable(this), 200L);

    // With automatic saving off, the password is cleared unless the intent asks to keep it.
    if (this.quoteSettings.marketSettings.saveAuto == 0) {
      if (getIntent().getBooleanExtra("keep_password", false)) {
        this.loginPwdEdit.setText(this.quoteSettings.loginCache.password);
      } else {
        this.quoteSettings.loginCache.password = "";
        this.loginPwdEdit.setText("");
      }
    }
    // Clears the cache only in memory; the fields already hold the earlier values.
    if (this.quoteSettings.marketSettings.saveType != 0) {
      this.quoteSettings.loginCache.loginName = "";
      this.quoteSettings.loginCache.password = "";
    }
    this.loginNameEdit.setMaxWidth(this.loginPwdEdit.getWidth());

    if (this.savedLoginName != null) {
      this.loginNameEdit.setText(this.savedLoginName);
    }
    if (this.savedLoginPwd != null) {
      this.loginPwdEdit.setText(this.savedLoginPwd);
    }
    // After a password change, the password field is emptied and the settings are saved; the flag
    // itself is reset further down.
    if (this.quoteSettings.marketSettings.changePasswordFlag) {
      this.loginPwdEdit.setText("");
      this.quoteSettings.marketSettings.saveToPrefs();
    }

    // Only when the fixed development account switch is "1": both blank fields get the fixed
    // account and password. A blank password with the fixed name typed gets the fixed password
    // alone.
    if ("1".equals(getResources().getString(com.lorsaren.R.string.dev_fixed_auth_account_on))) {
      String enteredName = this.loginNameEdit.getText().toString().trim();
      String enteredPwd = this.loginPwdEdit.getText().toString().trim();
      String fixedAccount = getString(com.lorsaren.R.string.dev_fixed_auth_account);
      String fixedPassword = getString(com.lorsaren.R.string.dev_fixed_auth_password);
      if (("".equals(enteredName)) && ("".equals(enteredPwd))) {
        this.loginNameEdit.setText(fixedAccount);
        this.loginPwdEdit.setText(fixedPassword);
      } else if (("".equals(enteredPwd)) && (!"".equals(enteredName)) && (enteredName.equals(fixedAccount)))
      {
        this.loginPwdEdit.setText(fixedPassword);
      }
    }
    // Auto login needs automatic saving on, an unchanged version and no password change. If
    // attemptLogin finds a field empty, it has already shown the login panel. Otherwise the cancel
    // button replaces the login button while the login runs.
    if ((this.quoteSettings.marketSettings.saveAuto == 1) && (this.quoteSettings.marketSettings.firstRun == 1) && (!this.quoteSettings.marketSettings.changePasswordFlag))
    {
      showWelcomePanel();
      this.savedLoginName = this.loginNameEdit.getText().toString();
      this.savedLoginPwd = this.loginPwdEdit.getText().toString();

      this.emptyInput = attemptLogin();
      if (!this.emptyInput) {
        this.autoLoginPending = true;
        this.loginButton.setVisibility(View.GONE);
        this.cancelButton.setVisibility(View.VISIBLE);
        com.lorsaren.app.ActionTracker.track(98);
      }
    }
    else if (getIntent().getBooleanExtra("keep_password", false)) {
      this.quoteSettings.marketSettings.saveAuto = 1;
      this.quoteSettings.marketSettings.saveToPrefs();
    }

    this.quoteSettings.marketSettings.changePasswordFlag = false;
    // Runs once after an install or upgrade: it resets the font setting and may show a tip. For
    // example, 800x1280 at density 1.5 gives a short side of 800 (at least 600) and a density of
    // at most 1.5, so the tip shows. At 1080x1920 and density 3 it does not.
    if (this.quoteSettings.marketSettings.firstRun == 0) {
      this.quoteSettings.marketSettings.firstRun = 1;
      this.quoteSettings.marketSettings.savaFont = 0;
      int shortSide = com.lorsaren.common.ScreenInfo.screenWidth > com.lorsaren.common.ScreenInfo.screenHeight ? com.lorsaren.common.ScreenInfo.screenHeight : com.lorsaren.common.ScreenInfo.screenWidth;
      int largeScreen = shortSide >= 600 ? 1 : 0;
      int lowDensity = com.lorsaren.common.ScreenInfo.density <= 1.5D ? 1 : 0;
      if ((largeScreen != 0) && (lowDensity != 0) && (!this.densityNoticeShown)) {
        this.densityNoticeShown = true;
        com.brilaria.TipDialogs.showScreenTip(this, getResources().getString(com.lorsaren.R.string.app_name));
      }
    }

    // One row unit is a tenth of the shorter side; for example, 720x1280 gives 72.
    com.lorsaren.common.ScreenInfo.rowUnit = ((com.lorsaren.common.ScreenInfo.screenHeight < com.lorsaren.common.ScreenInfo.screenWidth ? com.lorsaren.common.ScreenInfo.screenHeight : com.lorsaren.common.ScreenInfo.screenWidth) / 10);
    this.loginNameEdit.setOnTouchListener(new LoginNameTouchListener(this));
    this.loginPwdEdit.setOnTouchListener(new LoginPwdTouchListener(this));
    this.loginButton.setOnClickListener(new LoginClickListener(this));

    this.cancelButton.setOnClickListener(new CancelClickListener(this));
    this.registerButton.setOnClickListener(new RegisterClickListener(this));
    this.clearNameButton.setOnClickListener(new ClearNameClickListener(this));
    this.clearPasswordButton.setOnClickListener(new ClearPasswordClickListener(this));
    this.loginNameEdit.addTextChangedListener(new LoginNameWatcher(this));
    this.loginPwdEdit.addTextChangedListener(new LoginPwdWatcher(this));
    // Looked up here because showAccountPopup measures and anchors to these lines.
    this.accountLine = findViewById(com.lorsaren.R.id.login_account_line_id);
    this.passwordLine = findViewById(com.lorsaren.R.id.login_password_line_id);
    this.loginNameEdit.setOnFocusChangeListener(new LoginNameFocusListener(this));
    this.loginPwdEdit.setOnFocusChangeListener(new LoginPwdFocusListener(this));
    this.bottomView = findViewById(com.lorsaren.R.id.widget34);

    // The package prefix is added once per process; a later JMain keeps the prefixed names.
    if (!com.brilaria.util.TradeConfig.ID_DB_NAME.startsWith(getPackageName())) {
      com.brilaria.util.TradeConfig.ID_DB_NAME = getPackageName() + com.brilaria.util.TradeConfig.ID_DB_NAME;
      com.brilaria.util.TradeConfig.DB_NAME = getPackageName() + com.brilaria.util.TradeConfig.DB_NAME;
    }
    // Needs appSettings initialised above, since it writes appSettings.quoteItems.
    loadQuoteList();
    lib.storage.prefs.StorageInitializer.init(this);
    com.lorsaren.common.status.TopActivity.active = true;
    new com.lorsaren.wifi.WifiInfoCollector();
    com.lorsaren.wifi.WifiPreference wifiPreference = new com.lorsaren.wifi.WifiPreference(this);

    String wifiAddress = wifiPreference.getAddress();

    // Only when no address is stored: a MAC address that is found is saved with state -1.
    // Otherwise the enabled state is stored as 1 or 0 with a null address, and Wi-Fi is switched
    // on if it was off. Both paths set the type and save.
    if (wifiAddress == null)
    {
      wifiAddress = com.lorsaren.wifi.WifiMacAddressUtil.getWifiMacAddress();

      if (!android.text.TextUtils.isEmpty(wifiAddress))
      {
        wifiPreference.setWifiState(-1);
        wifiPreference.setAddress(wifiAddress);
      }
      else
      {
        boolean wifiEnabled = com.lorsaren.wifi.WifiSwitch.isEnabled(this);

        wifiPreference.setWifiState(wifiEnabled ? 1 : 0);

        wifiPreference.setType("wifi");
        wifiPreference.setAddress(null);
        if (!wifiEnabled)
        {
          com.lorsaren.wifi.WifiSwitch.enable(this);
        }
      }
      wifiPreference.setType("wifi");
      wifiPreference.save();
    }
    // TradeConfig.wifiAddress keeps the address found above, which may be null.
    com.brilaria.util.TradeConfig.wifiAddress = wifiAddress;
    base.util.log.Logger.debug("[jmain] wifi address=" + com.brilaria.util.TradeConfig.wifiAddress);
  }

  /**
   * Clears the static reference and the settings, closes the trade session if one exists and marks
   * the top activity inactive.
   */
  @Override
  public void onDestroy() {
    super.onDestroy();
    current = null;
    Log.d("JMain", "onDestroy()");

    this.quoteSettings = null;
    if (com.brilaria.TradeSession.getInstance() != null) {
      com.brilaria.TradeSession.getInstance().close();
    }
    com.lorsaren.common.status.TopActivity.active = false;
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    boolean handled = false;
    // The back key is consumed and an exit confirmation is shown instead.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      com.lorsaren.app.ActionTracker.track(87);
      new com.lorsaren.widget.CustomDialogBuilder(this).setTitle(com.lorsaren.R.string.app_name).setMessage("您确定退出吗？").setNegativeButton("取消", new ExitCancelListener(this)).setPositiveButton("确定", new ExitConfirmListener(this)).show();
      handled = true;
    } else {
      // All other keys keep their default handling.
      handled = super.onKeyDown(keyCode, event);
    }
    return handled;
  }

  /**
   * Returning false keeps the options menu from opening.
   */
  @Override
  public boolean onMenuOpened(int featureId, Menu menu) {
    return false;
  }

  /**
   * Fills statusBarHeight from the decor view's visible frame only while it is still 0, so an
   * earlier measured value is kept.
   */
  @Override
  protected void onPause()
  {
    super.onPause();
    if (com.lorsaren.common.ScreenInfo.statusBarHeight == 0) {
      Rect frame = new Rect();
      getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
      com.lorsaren.common.ScreenInfo.statusBarHeight = frame.top;
    }
  }
}
