/*
 * Supplies Hibernate multi-tenant connections from one Tomcat JDBC pool per db listed in
 * MultiTenantConfig. The constructor builds each pool from that db's properties and stores it in a
 * static map keyed by db name. Hibernate then asks for connections by tenant identifier, which
 * must match a configured db name. Releasing a connection closes it, which hands it back to its
 * pool. getAnyConnection draws from the first configured db.
 */
package com.velbetec.core.modules.persistence.tenant.schema.tomcatjdbc;

import com.google.common.collect.Maps;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.tomcat.jdbc.pool.DataSource;
import org.apache.tomcat.jdbc.pool.PoolProperties;
import org.hibernate.engine.jdbc.connections.spi.MultiTenantConnectionProvider;

public class SchemaMultiTenantConnectionProvider implements MultiTenantConnectionProvider {

	/**
	 * Static, so constructing another provider builds new pools and replaces the existing entries
	 * for every db, closing the pools it replaces.
	 */
	private static Map<String, DataSource> ds = Maps.newConcurrentMap();
	
	public SchemaMultiTenantConnectionProvider() {
		for(String db : MultiTenantConfig.getAllDbs()){
			PoolProperties p = new PoolProperties();
			p.setUrl(MultiTenantConfig.getDbConfig(db, MultiTenantConfig.url));
			p.setDriverClassName(MultiTenantConfig.getDbConfig(db, MultiTenantConfig.driverClassName));
			p.setUsername(MultiTenantConfig.getDbConfig(db, MultiTenantConfig.username));
			p.setPassword(MultiTenantConfig.getDbConfig(db, MultiTenantConfig.password));
			p.setJmxEnabled(true);
			p.setTestWhileIdle(false);
			// Connections are checked with the db's validationQuery when borrowed, at most once
			// per 30000 ms for each connection, and are not checked while idle or on return.
			p.setTestOnBorrow(true);
			p.setValidationQuery(MultiTenantConfig.getDbConfig(db, MultiTenantConfig.validationQuery));
			p.setTestOnReturn(false);
			p.setValidationInterval(30000);
			// Integer.parseInt throws NumberFormatException when a db lacks
			// timeBetweenEvictionRunsMillis, maxActive or minEvictableIdleTimeMillis, so each db
			// must define these keys.
			p.setTimeBetweenEvictionRunsMillis(Integer.parseInt(MultiTenantConfig.getDbConfig(db, MultiTenantConfig.timeBetweenEvictionRunsMillis)));
			p.setMaxActive(Integer.parseInt(MultiTenantConfig.getDbConfig(db, MultiTenantConfig.maxActive)));
			// Ten connections open at start and at least ten stay idle; a borrow waits up to 10000
			// ms, and a connection held over 60 s is reclaimed and logged.
			p.setInitialSize(10);
			p.setMaxWait(10000);
			p.setRemoveAbandonedTimeout(60);
			p.setMinEvictableIdleTimeMillis(Integer.parseInt(MultiTenantConfig.getDbConfig(db, MultiTenantConfig.minEvictableIdleTimeMillis)));
			p.setMinIdle(10);
			p.setLogAbandoned(true);
			p.setRemoveAbandoned(true);
			// ConnectionState tracks connection settings such as auto-commit, and
			// StatementFinalizer closes statements left open when a connection goes back to the
			// pool.
			p.setJdbcInterceptors(
					"org.apache.tomcat.jdbc.pool.interceptor.ConnectionState;"+
					"org.apache.tomcat.jdbc.pool.interceptor.StatementFinalizer");
			DataSource tmp = new DataSource();
			tmp.setPoolProperties(p);
			DataSource old = ds.put(db, tmp);
			if (old != null) {
				old.close();
			}
		}
	}
	
	@Override
	public Connection getConnection(String tenantIdentifier)
			throws SQLException {
		Connection connection = null;
		// An unknown tenant identifier has no pool, so this returns null instead of throwing.
		DataSource d = ds.get(tenantIdentifier);
		if(null != d){
			connection = d.getConnection();
		}

		return connection;
	}

	@Override
	public void releaseConnection(String tenantIdentifier, Connection connection)
			throws SQLException {
		// Closing a pooled connection returns it to the pool rather than ending the physical
		// connection.
		connection.close();
	}

	@Override
	public boolean isUnwrappableAs(Class unwrapType) {
		return false;
	}

	@Override
	public <T> T unwrap(Class<T> unwrapType) {
		return null;
	}

	
	@Override
	public Connection getAnyConnection() throws SQLException {
		Connection connection = null;
		// get(0) throws IndexOutOfBoundsException when no db is configured, and a blank first name
		// yields a null connection.
		String first = MultiTenantConfig.getAllDbs().get(0);
		if(StringUtils.isNotBlank(first)){
			DataSource d = ds.get(first);
			if(null != d){
				connection = d.getConnection();
			}
		}
		return connection;
	}

	@Override
	public void releaseAnyConnection(Connection connection) throws SQLException {
		connection.close();
	}

	@Override
	public boolean supportsAggressiveRelease() {
		return false;
	}

}
