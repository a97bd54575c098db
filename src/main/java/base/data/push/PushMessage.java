/*
 * Immutable pair passed as an event payload: a PathBuilder for where it goes and a raw list of
 * parameters, both kept as the references given.
 */
package base.data.push;

import com.garsanex.chart.model.PathBuilder;

import java.util.ArrayList;

/**
 * 推送消息：去向与指数推送的参数（StockCode 或 KlineSeries）
 *
 */
public final class PushMessage {
	private final PathBuilder path;

	private final ArrayList params;

	public PushMessage(PathBuilder path, ArrayList params) {
		this.path = path;
		this.params = params;
	}

	public PathBuilder getPath() {
		return path;
	}

	public ArrayList getParams() {
		return params;
	}
}
