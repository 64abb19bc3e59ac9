package unnamed;

public class DeleteClickListener implements android.view.View.OnClickListener {
}
