/*
 * Publishes one progress step for a reply position, mapping the shared counter into the range 78
 * to 83 and advancing it.
 */
package unnamed;

import java.util.Set;

import net.seltera.dathkg_reborn.tasks.ReadTopicTask;

public class ProgressRepliedByRunnable implements Runnable {
	final ReadTopicTask task;
	final int           position;
	final int[]         counter;
	final Set           allReplies;

	public ProgressRepliedByRunnable(final ReadTopicTask task, final int position, final int[] counter, final Set allReplies) {
		this.task = task;
		this.position = position;
		this.counter = counter;
		this.allReplies = allReplies;
	}

	@Override
	public void run() {
		ReadTopicTask.getTopic(task).getReplies().get(position).getRepliedBy();
		// With 9 of 10 counted, 9/10*5+78 is 82.5, which is truncated to 82.
		ReadTopicTask.invokePublishProgress(task, new Integer[]{(int) ((double) counter[0]++ / allReplies.size() * 5 + 78)});
	}
}
