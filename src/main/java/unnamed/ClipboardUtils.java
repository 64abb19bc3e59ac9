package unnamed;

public class ClipboardUtils { }
