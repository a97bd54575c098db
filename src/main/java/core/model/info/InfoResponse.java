/*
 * Immutable carrier of one InfoManager key taken from a response.
 */
package core.model.info;

/**
 * 资讯应答：到 InfoManager 取列表或正文的键
 *
 */
public final class InfoResponse {
	private final String key;

	public InfoResponse(String key) {
		this.key = key;
	}

	public String getKey() {
		return key;
	}
}
