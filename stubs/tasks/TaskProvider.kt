// Stand-in for a task-producing continuation type (shape not served): turns an input into a GMS Task.
package tasks

import com.google.android.gms.tasks.Task

interface TaskProvider {
    fun toTask(input: Void?): Task<Boolean>
}
