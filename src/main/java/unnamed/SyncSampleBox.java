package unnamed;

public class SyncSampleBox {
}
