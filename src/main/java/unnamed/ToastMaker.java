package unnamed;

public class ToastMaker { }
