package unnamed;

import java.io.IOException;
import java.util.concurrent.ExecutorService;

public abstract class ExecutableTask<T> {
    public TaskState state;
    public boolean async;
    public ExecutorService executor;

    public abstract TaskState.TaskType getType();

    public abstract void execute(T data, TaskState state) throws IOException;

    public abstract long estimateSize(T data) throws StreamException;

    public ExecutableTask(Builder builder) {
        this.state = Builder.getState(builder);
        this.async = Builder.isAsync(builder);
        this.executor = Builder.getExecutor(builder);
    }

    public static class Builder {
        public TaskState state;
        public boolean async;
        public ExecutorService executor;

        public Builder(ExecutorService executor, boolean async, TaskState state) {
            this.executor = executor;
            this.async = async;
            this.state = state;
        }

        public static TaskState getState(Builder builder) {
            return builder.state;
        }

        public static boolean isAsync(Builder builder) {
            return builder.async;
        }

        public static ExecutorService getExecutor(Builder builder) {
            return builder.executor;
        }
    }

    /**
     * Checks the cancellation state of the state object and throws a {@link StreamException} if cancelled.
     *
     * @throws StreamException if the task is cancelled
     */
    public void checkCancelled() throws StreamException {
        if (state.isCancelled()) {
            state.setStatus(TaskState.Status.CANCELLED);
            state.setState(TaskState.State.READY);
            throw new StreamException("Task cancelled", StreamException.Reason.TASK_CANCELLED_EXCEPTION);
        }
    }

    public void start(T data) throws StreamException {
        state.reset();
        state.setState(TaskState.State.BUSY);
        state.setTaskType(getType());
        if (async) {
            long estimatedSize = estimateSize(data);
            state.setEstimatedSize(estimatedSize);
            executor.execute(() -> {
                try {
                    executeAndNotify(data, state);
                } catch (StreamException ignored) {
                } finally {
                    executor.shutdown();
                }
            });
        } else {
            executeAndNotify(data, state);
        }
    }

    public final void executeAndNotify(T task, TaskState state) throws StreamException {
        try {
            // Perform the actual task execution
            execute(task, state);
            // Mark the state as finished upon successful completion
            state.finish();
        } catch (StreamException streamException) {
            // Mark the state as failed with the specific StreamException
            state.fail(streamException);
            throw streamException;
        } catch (Exception e) {
            // Wrap any other exceptions in a StreamException and mark the state as failed
            state.fail(e);
            throw new StreamException(e);
        }
    }

}
