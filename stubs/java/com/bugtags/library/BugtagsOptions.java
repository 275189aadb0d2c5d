// Stand-in for the Bugtags crash-reporting SDK (not the real one): calls are accepted and do nothing.
package com.bugtags.library;

public class BugtagsOptions {
	private BugtagsOptions() {
	}

	public static class Builder {
		public Builder trackingLocation(boolean enabled) {
			return this;
		}

		public Builder trackingCrashLog(boolean enabled) {
			return this;
		}

		public Builder trackingConsoleLog(boolean enabled) {
			return this;
		}

		public Builder trackingUserSteps(boolean enabled) {
			return this;
		}

		public Builder crashWithScreenshot(boolean enabled) {
			return this;
		}

		public BugtagsOptions build() {
			return new BugtagsOptions();
		}
	}
}
