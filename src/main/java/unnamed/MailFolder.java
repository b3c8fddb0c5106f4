/*
 * Mutable holder of folder attributes: id, names, paths, visibility, count and label, each with a
 * getter and setter. A second set of accessors stores server connection settings in those same
 * fields, so one instance serves either role and writing through one set changes what the other
 * reads. clone is Object's shallow field copy, which works because the class implements Cloneable.
 */
package unnamed;

/**
 * 文件夹结构
 */
public class MailFolder implements Cloneable {

	/**
	 * 文件夹id
	 */
	public String id;

	/**
	 * 父文件夹path
	 */
	public String parentPath;

	/**
	 * 文件夹名称
	 */
	public String name;

	/**
	 * 文件夹的路径
	 */
	public String fullPath;

	/**
	 * 是否隐藏
	 */
	public boolean hidden = false;

	/**
	 * 文件夹计数
	 */
	public int count;

	public String path;

	/**
	 * 文件夹标签
	 */
	public String label;

	public void setId(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public boolean isHidden() {
		return hidden;
	}

	public String getName() {
		return name;
	}

	public String getFullPath() {
		return fullPath;
	}

	public int getCount() {
		return count;
	}

	public String getPath() {
		return path;
	}

	public String getLabel() {
		return label;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setFullPath(String fullPath) {
		this.fullPath = fullPath;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getParentPath() {
		return parentPath;
	}

	public void setParentPath(String parentPath) {
		this.parentPath = parentPath;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	// As a server setting: id is the address, name the password or token, fullPath the host,
	// label the port, parentPath the security type, path the provider and count the login type.
	public void setAddress(String address) {
		this.id = address;
	}

	public String getAddress() {
		return id;
	}

	public void setPassword(String password) {
		this.name = password;
	}

	/**
	 * Returns the value stored by setPassword, since both use the name field.
	 */
	public String getAccountAt() {
		return name;
	}

	public void setHost(String host) {
		this.fullPath = host;
	}

	public String getHost() {
		return fullPath;
	}

	public void setPort(String port) {
		this.label = port;
	}

	public String getPort() {
		return label;
	}

	public void setSecurityType(String securityType) {
		this.parentPath = securityType;
	}

	public String getSecurityType() {
		return parentPath;
	}

	/**
	 * The value set here is read back through getProvider, as both use path.
	 */
	public void setMailType(String mailType) {
		this.path = mailType;
	}

	public String getProvider() {
		return path;
	}

	public void setAuthType(int authType) {
		this.count = authType;
	}

	public int getAuthType() {
		return count;
	}

	/**
	 * Reads the hidden flag, so it is false until setHidden(true) is called.
	 */
	public boolean hasConnectTimeout() {
		return hidden;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

}
