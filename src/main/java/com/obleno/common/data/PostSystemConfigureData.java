package com.obleno.common.data;

public class PostSystemConfigureData {

	private String Status;
	private String Message;
	private String PlainResult;
	private JsonResult JsonResult;
	private String ErrCode;
	private String ErrorMessage;

	public void setStatus(String Status) {
		this.Status = Status;
	}

	public String getStatus() {
		return Status;
	}

	public void setMessage(String Message) {
		this.Message = Message;
	}

	public String getMessage() {
		return Message;
	}

	public void setPlainResult(String PlainResult) {
		this.PlainResult = PlainResult;
	}

	public String getPlainResult() {
		return PlainResult;
	}

	public void setJsonResult(JsonResult JsonResult) {
		this.JsonResult = JsonResult;
	}

	public JsonResult getJsonResult() {
		return JsonResult;
	}

	public void setErrCode(String ErrCode) {
		this.ErrCode = ErrCode;
	}

	public String getErrCode() {
		return ErrCode;
	}

	public void setErrorMessage(String ErrorMessage) {
		this.ErrorMessage = ErrorMessage;
	}

	public String getErrorMessage() {
		return ErrorMessage;
	}

	public static class JsonResult {

		private String Host;
		private int IsRegisterOpen;
		private int IsShareOpen;
		private String ShareTitle;
		private String ShareUrl;
		private String Messages;
		private int UpgradeState;
		private String EstimateUrl;
		private int Mode;
		private int FuncStatus;

		public void setHost(String Host) {
			this.Host = Host;
		}

		public String getHost() {
			return Host;
		}

		public void setIsRegisterOpen(int IsRegisterOpen) {
			this.IsRegisterOpen = IsRegisterOpen;
		}

		public int getIsRegisterOpen() {
			return IsRegisterOpen;
		}

		public void setIsShareOpen(int IsShareOpen) {
			this.IsShareOpen = IsShareOpen;
		}

		public int getIsShareOpen() {
			return IsShareOpen;
		}

		public void setShareTitle(String ShareTitle) {
			this.ShareTitle = ShareTitle;
		}

		public String getShareTitle() {
			return ShareTitle;
		}

		public void setShareUrl(String ShareUrl) {
			this.ShareUrl = ShareUrl;
		}

		public String getShareUrl() {
			return ShareUrl;
		}

		public void setMessages(String Messages) {
			this.Messages = Messages;
		}

		public String getMessages() {
			return Messages;
		}

		public void setUpgradeState(int UpgradeState) {
			this.UpgradeState = UpgradeState;
		}

		public int getUpgradeState() {
			return UpgradeState;
		}

		public void setEstimateUrl(String EstimateUrl) {
			this.EstimateUrl = EstimateUrl;
		}

		public String getEstimateUrl() {
			return EstimateUrl;
		}

		public void setMode(int Mode) {
			this.Mode = Mode;
		}

		public int getMode() {
			return Mode;
		}

		public void setFuncStatus(int FuncStatus) {
			this.FuncStatus = FuncStatus;
		}

		public int getFuncStatus() {
			return FuncStatus;
		}

	}
}
