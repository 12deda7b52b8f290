/*
 * One task of a chain over a shared parameter: execute does the task's work and proceed hands the
 * parameter to the next task, if any. Chain links tasks in the order they are added.
 */
package com.meta.android.mpg.mix.chain;

public abstract class TaskBase<T> {

    private TaskBase<T> next;

    public abstract void execute(T param);

    protected void proceed(T param) {
        if (next != null) {
            next.execute(param);
        }
    }

    public static class Chain<T> {

        private TaskBase<T> head;
        private TaskBase<T> tail;

        public Chain<T> add(TaskBase<T> task) {
            if (head == null) {
                head = task;
            } else {
                tail.next = task;
            }
            tail = task;
            return this;
        }

        public TaskBase<T> build() {
            return head;
        }
    }
}
