package unnamed;

public class DeviceInfoProvider {
}
