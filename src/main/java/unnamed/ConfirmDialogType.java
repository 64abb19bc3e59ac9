package unnamed;

public class ConfirmDialogType {
}
