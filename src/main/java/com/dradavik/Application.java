/*
 * Boots the Spring application, has MyBatis build mapper proxies for interfaces under
 * com.dradavik.mapper, and registers a transaction manager named generalTM over the context's
 * DataSource.
 */
package com.dradavik;

import javax.sql.DataSource;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.Bean;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;

import tk.mybatis.spring.annotation.MapperScan;

@SpringBootApplication
@MapperScan("com.dradavik.mapper")
public class Application {
    public static void main(String[] args) {
        SpringApplication.run(Application.class, args);
    }

    /**
     * 业务事务管理器，@Transactional("generalTM") 使用
     */
    @Bean(name = "generalTM")
    public DataSourceTransactionManager generalTM(DataSource dataSource) {
        // Bound to the injected DataSource, so transactions started under this name commit or roll
        // back on that source's connections.
        return new DataSourceTransactionManager(dataSource);
    }
}
