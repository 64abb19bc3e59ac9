package unnamed;

public class JobScheduler2 {

    public static interface Callback {
    }

    public static abstract class Job {
    }
}
