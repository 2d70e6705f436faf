package com.bravetor.fp;

import ej.fp.FrontPanelListener;

import java.awt.Window;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A listener of the tests' front panel project, named in META-INF/services.
 */
public class TestListener implements FrontPanelListener {

	/** How many widgets had started at each onStart. */
	static final List<Integer> startedAtOnStart = new ArrayList<>();

	@Override
	public void onStart() {
		startedAtOnStart.add(TestWidget.started.size());
	}

	@Override
	public void onStop() {
		System.out.println("onStop, window showing: " + Arrays.stream(Window.getWindows()).anyMatch(Window::isShowing));
	}
}
