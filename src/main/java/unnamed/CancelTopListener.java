package unnamed;

public class CancelTopListener implements android.view.View.OnClickListener {
}
