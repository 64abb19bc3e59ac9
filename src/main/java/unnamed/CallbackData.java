package unnamed;

public class CallbackData { }
