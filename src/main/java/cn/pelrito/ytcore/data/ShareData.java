/*
 * Mutable holder of the content to share, filled through setters and read by the share code.
 * setImage sends one image string either to imageUrl or to imagePath, depending on its prefix.
 * shareType has no setter, so getShareType returns the initial 0.
 */
package cn.pelrito.ytcore.data;

/**
 * 分享内容
 */
public class ShareData {
	/** 0 = 文字、图片和链接 */
	private int shareType = 0;
	private boolean appShare;
	private String description;
	private String title;
	private String text;
	private String imageUrl;
	private String imagePath;
	private String publishTime;
	private String targetId;
	private String targetUrl;
	private String musicUrl;

	public boolean isAppShare() {
		return appShare;
	}

	public void setAppShare(boolean appShare) {
		this.appShare = appShare;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	/** 网络地址作为 imageUrl，其余作为本地路径 imagePath */
	public void setImage(int type, String image) {
		if (image != null && (image.startsWith("http://") || image.startsWith("https://"))) {
			imageUrl = image;
		} else {
			imagePath = image;
		}
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setPublishTime(String publishTime) {
		this.publishTime = publishTime;
	}

	public void setTargetId(String targetId) {
		this.targetId = targetId;
	}

	public String getTargetUrl() {
		return targetUrl;
	}

	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}

	public String getMusicUrl() {
		return musicUrl;
	}

	public int getShareType() {
		return shareType;
	}
}
