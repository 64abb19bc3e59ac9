package unnamed;

/**
 * 表示 try/catch 中 catch 子句的签名。
 */
public class CatchClause extends ParameterFormatter implements CatchSignature {

	/** 捕获块的标签 */	
	public String label;

	/**
	 * Filled lazily from the parent's data when not set by the constructor.
	 */
	public Class exceptionType;

	/**
	 * 由字符串构造对象。
	 * 
	 * @param keyword 传给父类的字符串
	 */
	public CatchClause(String keyword) {
		super(keyword);
	}
	/**
	 * 构造一个 catch 子句签名
	 *
	 * @param start 声明类型
	 * @param exceptionType 异常类型
	 * @param keyword 标签
	 */
	public CatchClause(Class start, Class exceptionType, String keyword) {
		// Index 0 and the "catch" kind are fixed for clauses built from explicit types.
		super(0, "catch", start);
		this.exceptionType = exceptionType; 
		this.label = keyword;
	}

	/**
	 * 返回形如 catch(类型名) 的描述。
	 *
	 * @param describer 类型名格式化器
	 */
	@Override
	public String describe(TypeNameFormatter describer) {
		return new StringBuffer().
					 append("catch(").
					 append(describer.typeName(getExceptionType())).
					 append(")").toString();
	}

	/**
	 * 获取标签。为空时从父类数据中读取并缓存。
	 * 
	 * @return 标签
	 */
	@Override
	public String getDescription() {
		if(label == null) {
			// Slot 4 of the parent data holds the label; the value is read once and cached.
			label = stringAt(4);
		}
		return label;
	}

	/**
	 * 获取捕获块的异常类类型。为空时从父类数据中读取并缓存。
	 * 
	 * @return 异常类型
	 */
	@Override
	public Class getExceptionType() {
		if(exceptionType == null) {
			// Slot 3 holds the exception type; the lookup is cached after first access.
			exceptionType = typeAt(3);
		}
		return exceptionType;
	}
}
