package com.tencent.mm.sdk.modelmsg;

/**
 * Stand-in for the WeChat SDK (not the real SDK, which is not served here): the message of a share:
 * its media object, title, description and thumbnail. Only the members the app uses.
 */
public class WXMediaMessage {
	public IMediaObject mediaObject;
	public String title;
	public String description;
	public byte[] thumbData;

	public WXMediaMessage(IMediaObject mediaObject) {
		this.mediaObject = mediaObject;
	}

	/** The shared content (a web page etc.). */
	public interface IMediaObject {
		boolean checkArgs();
	}
}
