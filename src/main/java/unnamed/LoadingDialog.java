package unnamed;

public class LoadingDialog { }
