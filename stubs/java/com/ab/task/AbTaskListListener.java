package com.ab.task;

import java.util.List;

/**
 * Stands in for the outside library AndBase (com.ab.task.AbTaskListListener).
 * getList() runs off the main thread, update() gets its result on the main thread.
 */
public abstract class AbTaskListListener {

	public abstract List<?> getList();

	public abstract void update(List<?> result);
}
