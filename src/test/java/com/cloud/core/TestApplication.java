package com.cloud.core;

import org.springframework.boot.autoconfigure.SpringBootApplication;
import tk.mybatis.spring.annotation.MapperScan;

/**
 * An application as one that uses the library sets itself up: it scans com.cloud and its own mappers.
 */
@SpringBootApplication(scanBasePackages = "com.cloud")
@MapperScan("com.cloud.core.user")
public class TestApplication {
}
