/*
 * Updates one news category from request parameters. It reads the simple parameter map from the
 * shared ApplicationContext.CTX and adds the logged-in operator's id, the operator's name and the
 * current day. It then passes the whole map to the newsCategory DAO's update method. A null result
 * from update is raised as a RollBackException; otherwise the context is marked successful with no
 * response data.
 */
package com.privania.news.category;

import com.privania.entity.NewsCategory;
import com.framework.annotation.Field;
import com.framework.annotation.ServiceConfig;
import com.framework.context.ApplicationContext;
import com.framework.entity.dao.EntityDao;
import com.framework.enumeration.CryptEnum;
import com.framework.enumeration.FieldTypeEnum;
import com.framework.enumeration.LoginEnum;
import com.framework.enumeration.ParameterWrapperTypeEnum;
import com.framework.enumeration.ResponseTypeEnum;
import com.framework.enumeration.TerminalTypeEnum;
import com.framework.exception.RollBackException;
import com.framework.service.api.Service;
import com.framework.utils.DateTimeUtils;
import com.frameworkLog.factory.LogFactory;

import java.util.Map;

import org.slf4j.Logger;

/**
 * Only session, encryptType and newsCategoryId are declared important. The name, parent id, type
 * and status are listed as minor parameters, so a request may carry any subset of them. The
 * request is declared AES-encrypted and the response plain.
 */
@ServiceConfig(act = "updateNewsCategory",
				importantParameters = { "session", "encryptType", "newsCategoryId" },
				minorParameters = { "newsCategoryName", "newsCategoryParentId", "newsCategoryType",
						"newsCategoryStatus" },
				responseType = ResponseTypeEnum.NO_DATA_JSON, requestEncrypt = CryptEnum.AES,
				responseEncrypt = CryptEnum.PLAIN,
				parametersWrapperType = ParameterWrapperTypeEnum.SIMPLE_MAP,
				terminalType = TerminalTypeEnum.WEB, requireLogin = LoginEnum.REQUIRE,
				description = "修改新闻分类",
				validateParameters = {
						@Field(fieldName = "newsCategoryId", fieldType = FieldTypeEnum.BIG_INT,
									description = "新闻分类id"),
						@Field(fieldName = "newsCategoryName", fieldType = FieldTypeEnum.CHAR36,
									description = "新闻分类名称"),
						@Field(fieldName = "newsCategoryParentId",
									fieldType = FieldTypeEnum.BIG_INT, description = "新闻分类父id 默认-1"),
						@Field(fieldName = "newsCategoryType", fieldType = FieldTypeEnum.TYINT,
									description = "新类类别类型1-行业 2-公告"),
						@Field(fieldName = "newsCategoryStatus", fieldType = FieldTypeEnum.TYINT,
									description = "分类状态默认是1-正常 2-暂停"),
						@Field(fieldName = "session", fieldType = FieldTypeEnum.CHAR1024, description = "session信息"),
						@Field(fieldName = "encryptType", fieldType = FieldTypeEnum.TYINT, description = "加密类型") })
public class UpdateNewsCategoryService implements Service {

	// Instance logger, used only to dump the incoming parameter map at debug level.
	private Logger logger = LogFactory.getInstance().getLogger(UpdateNewsCategoryService.class);

	@Override
	public void execute() {
		ApplicationContext context = ApplicationContext.CTX;

		Map<String, String> parameters = context.getSimpleMapParameters();
		if (logger.isDebugEnabled()) {
			logger.debug("parameters={}", parameters);
		}

		// The operator fields go into the same map that update receives, so they travel alongside
		// the request's own fields. The id is stored as a decimal string: 42 becomes "42".
		long operatorId = context.getUserId();
		String operateName = context.getUserName();
		parameters.put("operatorId", String.valueOf(operatorId));
		parameters.put("operateName", operateName);
		String currentDay = DateTimeUtils.currentDay();
		parameters.put("operateTime", currentDay);

		EntityDao<NewsCategory> newsCategoryDao = context.getEntityDAO("newsCategory");
		NewsCategory newsCategory = newsCategoryDao.update(parameters);
		
		// A null return is the only failure signal checked after the update.
		if (null == newsCategory) {
			throw new RollBackException("操作失败");
		}

		context.success();
	}
}
