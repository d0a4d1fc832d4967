/*
 * Holds one activity's record as the provider stores and returns it: identity hash, pid, class
 * name and lifecycle status. The fields are package-private and set directly by the provider.
 */
package com.galtenor.lbsdk.life;

public class TaskItem {
    /**
     * activity的HashCode
     */
    int activityHashCode;
    /**
     * activity所在进程的pid
     */
    int processId;
    /**
     * activity的类名
     */
    String activityName;
    /**
     * Activity当前状态
     */
    int status;

    public TaskItem() {
    }

    public TaskItem(int activityHashCode, int processId, String activityName, int status) {
        this.activityHashCode = activityHashCode;
        this.processId = processId;
        this.activityName = activityName;
        this.status = status;
    }

    @Override
    public String toString() {
        // Used in the provider's log lines, for example TaskItem{hashCode=12, pid=345, name='X',
        // status=2}.
        return "TaskItem{" +
                "hashCode=" + activityHashCode +
                ", pid=" + processId +
                ", name='" + activityName + '\'' +
                ", status=" + status +
                '}';
    }
}
