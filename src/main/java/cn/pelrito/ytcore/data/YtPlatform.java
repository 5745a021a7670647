package cn.pelrito.ytcore.data;

/**
 * 分享平台
 */
public enum YtPlatform {
	/**
	 * Declaration order sets the order of the share dialog's items; the number is the channel id.
	 */
	PLATFORM_QQ("QQ", 1), PLATFORM_QZONE("QQ空间", 2);

	/** QQ 开放平台的 appId（占位） */
	private static final String QQ_APP_ID = "YOUR_QQ_APP_ID";

	private final String name;
	private final int channelId;

	YtPlatform(String name, int channelId) {
		this.name = name;
		this.channelId = channelId;
	}

	public String getName() {
		return name;
	}

	/**
	 * Every constant returns the same app id.
	 */
	public String getAppId() {
		return QQ_APP_ID;
	}

	public int getChannleId() {
		return channelId;
	}
}
