package crash.report;

class ReportStore$1$3$1 implements Runnable {
	final ReportStore$1$3 parent;

	ReportStore$1$3$1(ReportStore$1$3 parent) {
		this.parent = parent;
	}

	@Override
	public void run() {
		// Cleanup errors are swallowed so the executor shutdown below always runs.
		try {
			CrashStorage.cleanOld(ReportStore.getContext(this.parent.owner.store));
			// Native crash files are only cleaned when native reporting is enabled.
			if (ReportStore.nativeEnabled) {
				CrashStorage.cleanNative(ReportStore.getContext(this.parent.owner.store));
			}
		} catch (Throwable ignored) {
		}
		this.parent.executor.shutdown();
	}
}
