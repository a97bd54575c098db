/*
 * Mutable address record passed between the rotator and TcpConnection, compared by value.
 */
package com.alvalix;

/**
 * 网络信息<br>
 * 保存IP地址和端口，还有IP代号
 *
 */
public final class NetworkInfo {
	public String host;
	public String port;
	public String name;

	@Override
	public final boolean equals(Object o) {
		try {
			NetworkInfo other = (NetworkInfo) o;
			if (this.host.equals(other.host) && this.port.equals(other.port)
					&& this.name.equals(other.name)) {
				return true;
			}
		} catch (ClassCastException cce) {
			System.out.println(cce);
		} catch (NullPointerException npe) {
			System.out.println(npe);
		}

		// A non-NetworkInfo argument or any null field falls back to identity comparison, so
		// records with null fields never match by value.
		return super.equals(o);
	}

	@Override
	public final int hashCode() {
		// Uses the same three fields as equals.
		return java.util.Objects.hash(host, port, name);
	}

	@Override
	public final String toString() {
		StringBuilder sb = new StringBuilder();
		return sb.append("[").append(this.name).append("，").append(this.host).append("，").append(this.port).append("]").toString();
	}
}
