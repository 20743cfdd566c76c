package com.cloud.core.mytatis;

import tk.mybatis.mapper.common.Mapper;
import tk.mybatis.mapper.common.MySqlMapper;

/**
 * 通用 Mapper 接口
 */
public interface MyMapper<T> extends Mapper<T>, MySqlMapper<T> {
}
