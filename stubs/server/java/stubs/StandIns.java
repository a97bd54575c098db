package stubs;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Starts the stand-in servers of the app, for local runs (not part of the app): each server on its
 * own port of this machine, as standins.properties says; a system property of the same name
 * overrides a setting.
 */
public final class StandIns {

	private StandIns() {
	}

	/** The stand-in settings: host, the port of each server. */
	public static Properties settings() throws IOException {
		Properties settings = new Properties();
		try (InputStream in = StandIns.class.getResourceAsStream("/stubs/standins.properties")) {
			settings.load(in);
		}
		for (String name : settings.stringPropertyNames()) {
			settings.setProperty(name, System.getProperty(name, settings.getProperty(name)));
		}
		return settings;
	}

	public static void main(String[] args) throws Exception {
		Properties settings = settings();
		String host = settings.getProperty("host");
		QuoteServer quote = new QuoteServer(host, Integer.parseInt(settings.getProperty("quote.port")),
				Integer.parseInt(settings.getProperty("quote.capacity")));
		quote.start();
		System.out.println("quote push stand-in on " + host + ":" + quote.getPort());
		AuthServer auth = new AuthServer(settings, Integer.parseInt(settings.getProperty("auth.port")));
		auth.start();
		System.out.println("auth stand-in on " + host + ":" + auth.getPort());
		TradeServer trade = new TradeServer(settings, Integer.parseInt(settings.getProperty("trade.port")));
		trade.start();
		System.out.println("trade stand-in on " + host + ":" + trade.getPort());
		Thread.currentThread().join();
	}
}
