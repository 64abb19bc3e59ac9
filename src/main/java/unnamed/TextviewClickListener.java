package unnamed;

public class TextviewClickListener implements android.view.View.OnClickListener {
}
