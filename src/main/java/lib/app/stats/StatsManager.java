/*
 * Lazily created singleton whose clear method has an empty body, so calling it has no effect.
 */
package lib.app.stats;

/**
 * 页面统计，目前只保留接口，不做记录
 *
 */
public class StatsManager {
	private static StatsManager instance;

	private StatsManager() {
	}

	public static synchronized StatsManager getInstance() {
		if (instance == null) {
			instance = new StatsManager();
		}
		return instance;
	}

	/**
	 * 清除名为 name 的统计
	 */
	public void clear(String name) {
	}
}
