package unnamed;

import java.util.Enumeration;

/**
 * 该接口定义了键值对属性配置信息的存储和管理方法
 */
public interface KeyValueStore {

	/**
	 * 关闭并释放可能已经打开的资源，如文件句柄
	 *  
	 * @throws ClientException
	 *             客户端错误
	 */
	void close() throws ClientException;

	/**
	 * 删除指定键关联的键值对
	 * 
	 * @param key
	 *            指定删除的key
	 * @throws ClientException
	 *             客户端错误
	 */
	void remove(final String key) throws ClientException;

	/**
	 * 清空全部键值对
	 * 
	 * @throws ClientException
	 *             客户端错误
	 */
	void clear() throws ClientException;

	/**
	 * 判断指定key是否存在
	 * 
	 * @param key
	 *            要判定的key
	 * @return 如果存在返回true，否则返回false
	 * @throws ClientException
	 *             客户端错误
	 */
	boolean contains(final String key) throws ClientException;

	/**
	 * 返回全部key的集合
	 * 
	 * @return key的集合
	 * @throws ClientException
	 *             客户端错误
	 */
	Enumeration keys() throws ClientException;

	/**
	 * 向存储器中添加一个指定类型的key-value对
	 * 
	 * @param key
	 *            指定的key
	 * @param value
	 *            对应key的value
	 * 
	 * @throws ClientException
	 *             客户端错误
	 */
	void put(final String key, final StoredValue value)
			throws ClientException;

	/**
	 * 向存储器中添加一个字符类型的值
	 * 
	 * @param key
	 *            指定的key
	 * @param value
	 *            对应key的String值
	 * @throws ClientException
	 *             客户端错误
	 */
	void putString(final String key, final String value)
			throws ClientException;

	/**
	 * 返回指定key的值
	 * 
	 * @param key
	 *            指定的key
	 * @return 对应key的值
	 * 
	 * @throws ClientException
	 *             客户端错误
	 * 
	 */
	StoredValue get(final String key)
			throws ClientException;
}
