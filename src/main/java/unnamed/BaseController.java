package unnamed;

public class BaseController { }
