package unnamed;

public class SmsTemplateService {
}
