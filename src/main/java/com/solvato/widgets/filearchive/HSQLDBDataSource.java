package com.solvato.widgets.filearchive;

import java.io.PrintWriter;
import java.io.Serializable;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

import javax.naming.NamingException;
import javax.naming.Reference;
import javax.naming.Referenceable;
import javax.naming.StringRefAddr;
import javax.sql.DataSource;

import org.hsqldb.jdbcDriver;

/**
 * A {@link DataSource} for HSQLDB.
 */
public class HSQLDBDataSource implements Serializable, Referenceable, DataSource{
	
	  /** The login timeout. */
	  protected int loginTimeout = 0;

	  /** The writer to which log messages for this data source are sent.
	   *
	   * <b>Note:</b> this member is not serialized!
	   */
	  private transient PrintWriter logWriter         = null;
	  
	/** password to use ourselves to establish a connection */
	private String password;

	/** user name to use ourselves to establish a connection */
	private String user;
	
	/** the JDBC URL to use ourselves to establish a connection */
	private String database;
	
	/** the logger */
	private Logger logger;
	
	/**
	 * The defaults are user "sa" and an empty password. The database URL stays empty until
	 * setDatabase is called.
	 */
	public HSQLDBDataSource(){
		password = "";
		user = "sa";
		database = "";
		logger = Logger.getLogger(this.getClass().getName());
	}
	
	 // --------------------------------------------- DataSource Specific Methods  
	  
	  /**
	   * Return a connection associated with this data source, using the
	   * user and password of this data source.
	   */
	  @Override
	  public Connection getConnection() throws SQLException {
		  
	    return getConnection(user, password);
	  }
	  
	  /**
	   * Return a connection associated with this data source using the given
	   * properties.
	   */
	  public Connection getConnection(Properties props) throws SQLException {

	    // This source's user and password overwrite any "user" or "password" entries in props.
	    return connect(user, password, props);
	  }
	  
	  /**
	   * Return a connection associated with this data source using
	   * the given username and password. A null username or password
	   * is not passed on to the driver.
	   */
	  public Connection getConnection(String username,
	                                  String password) throws SQLException {

	    // A fresh Properties object is used per call, so entries do not carry over between calls.
	    return connect(username, password, new Properties());
	  }

	  /**
	   * This method does the real work of making the data source
	   * connect to the data source.
	   *
	   * @param props Connection properties passed to the driver
	   * @return A connection associated with this data source and the
	   * given properties.
	   */
	  public Connection connect(String username,
	                            String password, 
	                            Properties props) throws SQLException {

	    if (username != null) {
	      // Null values are skipped. The given props is modified in place.
	      props.put("user", username);
	    }
	    if (password != null) {
	      props.put("password", password);
	    }
	    
	    // The database value is passed to the driver as the JDBC URL.
	    return jdbcDriver.getConnection(database, props);
	  }
	  	  
	  public String getDatabase() {
		return database;
	}

	public void setDatabase(String database) {
		this.database = database;
	}

	/**
	   * Get the login timeout value.
	   */
	@Override
	  public int getLoginTimeout() throws SQLException {
	    // The timeout is always 0, whatever was set.
	    return 0;
	  }

	  /**
	   * Set the login timeout value.
	   */
	@Override
	  public void setLoginTimeout(int loginTimeout) throws SQLException {
	    // The argument is ignored; the field is always 0.
	    this.loginTimeout = 0;
	  }

	  /**
	   * Get the <code>PrintWriter</code> for this data source.
	   *
	   * @see HSQLDBDataSource#setLogWriter
	   */
	@Override
	  public PrintWriter getLogWriter() throws SQLException {
	    return logWriter;
	  }

	  /**
	   * Set the <code>PrintWriter</code> for this data source.
	   *
	   * @see HSQLDBDataSource#getLogWriter
	   */
	@Override
	  public void setLogWriter(PrintWriter logWriter) throws SQLException {
	    this.logWriter = logWriter;
	  }

	  /////////////////////////////
	  // Referenceable implementation
	  /////////////////////////////
	  /**
	   * Required for <code>Referenceable</code> interface. 
	   * Returns a reference to this data source containing
	   * the following properties:
	   *
	   * <ul type="disc">
	   *    <li><b>database</b></li>
	   *    <li><b>user</b></li>
	   *    <li><b>password</b></li>
	   *    <li><b>loginTimeout</b></li>
	   * </ul>
	   * @return The sought after reference
	   * @throws NamingException Not thrown by this implementation, but declared 
	   * as part of the Referenceable interface.
	   */
	@Override
	  public Reference getReference() throws NamingException {
	    // The reference names HSQLDB's data source factory as the class that rebuilds it on
	    // lookup.
	    String cname = "org.hsqldb.jdbc.jdbcDataSourceFactory";
	    Reference ref = new Reference(getClass().getName(),cname,null);
	    ref.add(new StringRefAddr("database",getDatabase()));
	    ref.add(new StringRefAddr("user", getUser()));
	    ref.add(new StringRefAddr("password",this.password));
	    ref.add(new StringRefAddr("loginTimeout",Integer.toString(loginTimeout)));
	    return ref;
	  }


	  /**
	   * Get the user value.
	   */
	  public String getUser() {
	    return user;
	  }

	  /**
	   * Set the user value.
	   */
	  public void setUser(String user) {
	    this.user = user;
	  }

	  /**
	   * Set the password.
	   */
	  public void setPassword(String password) {
	    this.password=password;
	  }

	  /////////////////////////////
	  // Wrapper implementation
	  /////////////////////////////
	@Override
	  public <T> T unwrap(Class<T> iface) throws java.sql.SQLException {
	      // Only this class and its supertypes can be unwrapped; any other interface throws
	      // SQLException.
	      if (isWrapperFor(iface)) {
	          return (T) this;
	      } else {
	          throw new SQLException("", "", 423);
	      }
	  }

	@Override
	  public boolean isWrapperFor(Class<?> iface) throws java.sql.SQLException {
	      // A null iface gives false.
	      return iface != null && iface.isAssignableFrom(getClass());
	  }

	@Override
	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		// Returns a logger named after this class instead of throwing.
		return this.logger;
	}
	
}
