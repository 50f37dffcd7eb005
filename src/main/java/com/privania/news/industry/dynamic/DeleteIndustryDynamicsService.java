/*
 * Deletes one industry dynamics record by its id. execute reads industryDynamicsId from the simple
 * parameter map of ApplicationContext.CTX and wraps it as the single key field of a PrimaryKey. It
 * then calls delete on the industryDynamics DAO. A false result is raised as a RollBackException,
 * and true marks the context successful with no response data. Unlike the other industry dynamics
 * services here, the request is declared plain rather than AES-encrypted.
 */
package com.privania.news.industry.dynamic;

import com.privania.entity.IndustryDynamics;
import com.framework.annotation.Field;
import com.framework.annotation.ServiceConfig;
import com.framework.context.ApplicationContext;
import com.framework.entity.dao.EntityDao;
import com.framework.entity.pojo.PrimaryKey;
import com.framework.enumeration.CryptEnum;
import com.framework.enumeration.FieldTypeEnum;
import com.framework.enumeration.LoginEnum;
import com.framework.enumeration.ParameterWrapperTypeEnum;
import com.framework.enumeration.ResponseTypeEnum;
import com.framework.enumeration.TerminalTypeEnum;
import com.framework.exception.RollBackException;
import com.framework.service.api.Service;

import java.util.Map;

/**
 * Only session, encryptType and industryDynamicsId are declared important. The other
 * validateParameters entries give field types for the remaining entity fields, none of which
 * execute reads.
 */
@ServiceConfig(act = "deleteIndustryDynamics",
				importantParameters = { "session", "encryptType", "industryDynamicsId" },
				responseType = ResponseTypeEnum.NO_DATA_JSON, requestEncrypt = CryptEnum.PLAIN,
				responseEncrypt = CryptEnum.PLAIN,
				parametersWrapperType = ParameterWrapperTypeEnum.SIMPLE_MAP,
				terminalType = TerminalTypeEnum.WEB, requireLogin = LoginEnum.REQUIRE,
				description = "删除IndustryDynamics操作",
				validateParameters = {
						@Field(fieldName = "industryDynamicsId", fieldType = FieldTypeEnum.BIG_INT,
									description = "行业动态id"),
						@Field(fieldName = "industryDynamicsTitle", fieldType = FieldTypeEnum.CHAR36,
									description = "行业动态的标题"),
						@Field(fieldName = "industryDynamicsContent",
									fieldType = FieldTypeEnum.CHAR1024, description = ""),
						@Field(fieldName = "newsCategoryId", fieldType = FieldTypeEnum.BIG_INT,
									description = "操作人姓名"),
						@Field(fieldName = "isFirst", fieldType = FieldTypeEnum.TYINT,
									description = "是否置顶默认0，1表示置顶"),
						@Field(fieldName = "operatorId", fieldType = FieldTypeEnum.BIG_INT,
									description = "操作人id"),
						@Field(fieldName = "operatorName", fieldType = FieldTypeEnum.CHAR11,
									description = "操作人姓名"),
						@Field(fieldName = "effectiveStartTime", fieldType = FieldTypeEnum.DATETIME,
									description = "生效时间开始时间"),
						@Field(fieldName = "effectiveEndTime", fieldType = FieldTypeEnum.DATETIME,
									description = "生效结束时间"),
						@Field(fieldName = "createTime", fieldType = FieldTypeEnum.DATETIME,
									description = "发布的时间"),
						@Field(fieldName = "source", fieldType = FieldTypeEnum.CHAR36,
									description = "来源"),
						@Field(fieldName = "operateTime", fieldType = FieldTypeEnum.DATETIME,
									description = "修改时间"),
						@Field(fieldName = "session", fieldType = FieldTypeEnum.CHAR1024, description = "sesion信息"),
						@Field(fieldName = "encryptType", fieldType = FieldTypeEnum.TYINT, description = "加密类型") })
public class DeleteIndustryDynamicsService implements Service {

	@Override
	public void execute() {
		ApplicationContext context = ApplicationContext.CTX;
		Map<String, String> parameters = context.getSimpleMapParameters();
		
		PrimaryKey primaryKey = new PrimaryKey();
		// String.valueOf turns a missing id into the four-character string "null" rather than a
		// null reference. The key field therefore always holds a non-null string, and the value is
		// passed on unparsed.
		primaryKey.putKeyField("industryDynamicsId", String.valueOf(parameters.get("industryDynamicsId")));
		EntityDao<IndustryDynamics> industryDynamicsDAO = context.getEntityDAO("industryDynamics");
		// delete reports its outcome only as a boolean. Any false return, whatever its cause
		// inside the DAO, ends in the same RollBackException.
		boolean isDelete = industryDynamicsDAO.delete(primaryKey);
		if (!isDelete) {
			throw new RollBackException("操作失败");
		}
		context.success();
	}
}
