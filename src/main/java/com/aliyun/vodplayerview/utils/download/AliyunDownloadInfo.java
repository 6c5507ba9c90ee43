/*
 * A mutable record of one video download: its vid, progress counters, save path, media metadata,
 * status, last error and the credential objects used to fetch it. Callers fill it through plain
 * setters. buildVidAuth is the one method that derives state: it builds a VidAuth whose quality
 * string is mapped from a numeric index, then stores that index, the vid and the VidAuth together.
 * No setter checks ranges or status transitions.
 */
package com.aliyun.vodplayerview.utils.download;

import com.aliyun.player.bean.ErrorCode;
import com.aliyun.player.nativeclass.TrackInfo;
import com.aliyun.player.source.VidAuth;
import com.aliyun.player.source.VidSts;
import com.aliyun.vodplayerview.constants.PlayParameter;

public class AliyunDownloadInfo {
	private String mVid;
	private int mProgress = 0;
	private String mSavePath = null;
	private String mFormat;
	private String mQuality;// 清晰度
	private long mDuration;
	private long mSize;
	private int mDownloadIndex = 0;
	private int isEncripted = 0;

	private TrackInfo mTrackInfo;

	private VidSts mVidSts;
	private VidAuth mVidAuth;
	private AliVodDownloadStatus mStatus;

	public static final String ALI_VOD = "ali_vod";

	private ErrorCode errorCode;
	private String errorMsg;

	/**
	 * Kept apart from mProgress. Both start at 0, and the setters store any int unchecked.
	 */
	private int mFileHandleProgress = 0;

	/**
	 * A 0 here is read as unset by getQualityIndex, which substitutes 1.
	 */
	private int mQualityIndex;

	private int mLessonId;

	public String getVid() {
		return mVid;
	}

	public void setVid(String vid) {
		mVid = vid;
	}

	public String getQuality() {
		return mQuality;
	}

	public void setQuality(String quality) {
		mQuality = quality;
	}

	public int getProgress() {
		return mProgress;
	}

	public void setProgress(int progress) {
		this.mProgress = progress;
	}

	public String getSavePath() {
		return mSavePath;
	}

	public void setSavePath(String savePath) {
		mSavePath = savePath;
	}

	public long getDuration() {
		return mDuration;
	}

	public void setDuration(long duration) {
		mDuration = duration;
	}

	public AliVodDownloadStatus getStatus() {
		return mStatus;
	}

	public void setStatus(AliVodDownloadStatus status) {
		mStatus = status;
	}

	public long getSize() {
		return mSize;
	}

	public void setSize(long size) {
		mSize = size;
	}

	public String getFormat() {
		return mFormat;
	}

	public void setFormat(String format) {
		mFormat = format;
	}

	public int getDownloadIndex() {
		return mDownloadIndex;
	}

	public void setDownloadIndex(int index) {
		mDownloadIndex = index;
	}

	public int getIsEncripted() {
		return isEncripted;
	}

	public void setIsEncripted(int isEncripted) {
		this.isEncripted = isEncripted;
	}

	public TrackInfo getTrackInfo() {
		return mTrackInfo;
	}

	public void setTrackInfo(TrackInfo trackInfo) {
		this.mTrackInfo = trackInfo;
	}

	public VidSts getVidSts() {
		return mVidSts;
	}

	public void setVidSts(VidSts vidSts) {
		this.mVidSts = vidSts;
	}

	public VidAuth getVidAuth() {
		return mVidAuth;
	}

	public void setVidAuth(VidAuth vidAuth) {
		this.mVidAuth = vidAuth;
	}

	public enum AliVodDownloadStatus {
		Downloading, Idle, Prepare,Wait, Start, Stop, Complete, Error,Delete,File
	}

	public ErrorCode getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(ErrorCode errorCode) {
		this.errorCode = errorCode;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}

	public int getFileHandleProgress() {
		return mFileHandleProgress;
	}

	public void setFileHandleProgress(int fileHandleProgress) {
		this.mFileHandleProgress = fileHandleProgress;
	}

	public int getQualityIndex() {
		// A stored 0 is rewritten to 1 on read, and the rewrite persists in the field. So after
		// setQualityIndex(0), getQualityIndex returns 1, and it never returns 0.
		if (mQualityIndex == 0) {
			mQualityIndex = 1;
		}
		return mQualityIndex;
	}

	public void setQualityIndex(int qualityIndex) {
		this.mQualityIndex = qualityIndex;
	}

	/**
	 * The region comes from PlayParameter.
	 */
	public void buildVidAuth(String vid, String playAuth, int qualityIndex) {
		VidAuth vidAuth = new VidAuth();
		vidAuth.setVid(vid);
		vidAuth.setPlayAuth(playAuth);
		vidAuth.setRegion(PlayParameter.PLAY_PARAM_REGION);
		// The index becomes a quality string through getQualityByIndex, so 2 gives "HD".
		vidAuth.setQuality(getQualityByIndex(qualityIndex),false);
		// The raw index is stored, not the mapped string, so a later getQualityIndex returns it
		// (apart from the 0 case).
		setQualityIndex(qualityIndex);
		setVid(vid);
		setVidAuth(vidAuth);
	}

	public int getLessonId() {
		return mLessonId;
	}

	public void setLessonId(int lessonId) {
		this.mLessonId = lessonId;
	}

	/**
	 * Indexes 0 to 3 map to FD, SD, HD and LD. Any other value, including a negative one, keeps
	 * the initial "HD": 3 gives "LD", 7 gives "HD".
	 */
	private String getQualityByIndex(int index) {
		String quality = "HD";
		switch (index) {
			case 0:
				quality = "FD";
				break;
			case 1:
				quality = "SD";
				break;
			case 2:
				quality = "HD";
				break;
			case 3:
				quality = "LD";
				break;
		}
		return quality;
	}
}
