package com.zalvafen.video.vr.reporter;

import com.zalvafen.video.vr.beans.ActionReport;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Collects the action reports of the running app in one list, which the callers reach under
 * four names.
 */
public class ReportManager {

	private static final ReportManager instance = new ReportManager();

	private final List<ActionReport> reports = new CopyOnWriteArrayList<ActionReport>();

	public static ReportManager getInstance() {
		return instance;
	}

	public List<ActionReport> getActionReports() {
		return reports;
	}

	public List<ActionReport> getReports() {
		return reports;
	}

	public List<ActionReport> getReportList() {
		return reports;
	}

	public List<ActionReport> getReportQueue() {
		return reports;
	}
}
