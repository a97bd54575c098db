package com.brilaria;

import static org.junit.Assert.*;

import android.content.res.Resources;

import com.lorsaren.R;

import java.util.ArrayList;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

@RunWith(RobolectricTestRunner.class)
public class ServerListHandlerTest {

	/** 如 JMain.loadServerList：raw/ipport 与开发模式的认证服务器都指向本机的认证服务 */
	@Test
	public void ipportListsTheLocalAuthServer() throws Exception {
		Resources res = RuntimeEnvironment.getApplication().getResources();
		ArrayList entries = new ArrayList();
		XMLReader reader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
		// The handler adds parsed entries to this raw list, hence the ServerEntry cast below.
		reader.setContentHandler(new ServerListHandler(entries));
		reader.parse(new InputSource(res.openRawResource(R.raw.ipport)));

		assertEquals(1, entries.size());
		ServerEntry entry = (ServerEntry) entries.get(0);
		assertEquals("1", entry.getType());
		assertEquals("127.0.0.1", entry.getIp());
		assertEquals(res.getString(R.string.dev_fixed_auth_port), entry.getPort());
		// Checks that the fixed development address resource names the same loopback host as the
		// list entry.
		assertEquals("127.0.0.1", res.getString(R.string.dev_fixed_auth_ip));
	}
}
