package com.ab.task;

/**
 * Stands in for the outside library AndBase (com.ab.task.AbTaskItem): one task, held by its listener.
 */
public class AbTaskItem {
	private AbTaskListListener listener;

	public AbTaskListListener getListener() {
		return listener;
	}

	public void setListener(AbTaskListListener listener) {
		this.listener = listener;
	}
}
