package crash.report;

/**
 * Keeps its parent but never uses it; run works on the shared ReportStore instance.
 */
class ReportStore$1$2$1 implements Runnable {
	final ReportStore$1$2 parent;

	ReportStore$1$2$1(ReportStore$1$2 parent) {
		this.parent = parent;
	}

	@Override
	public void run() {
		ReportStore.process(ReportStore.instance);
	}
}
