/*
 * Deletes a single FAQ row identified by the fAQId request parameter, under the act name deleteFAQ
 * declared in the annotation. The framework supplies the request's parameters to
 * ApplicationContext.CTX as a flat string map. execute reads fAQId from that map, wraps it in a
 * PrimaryKey and hands the key to the FAQ entity DAO. A false result from the DAO becomes a
 * RollBackException, so success() is reached only after a true result and the reply carries no
 * data.
 */
package com.privania.faq;

import com.privania.entity.FAQ;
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
 * Request and response both travel as plain text, and a logged-in session is required.
 * validateParameters lists every FAQ column, although only fAQId, session and encryptType are
 * marked important.
 */
@ServiceConfig(	
		act="deleteFAQ",																	//ACT
		importantParameters={"session","encryptType","fAQId"},								//重要参数
		requestEncrypt=CryptEnum.PLAIN,														//请求参数加密方式
		parametersWrapperType=ParameterWrapperTypeEnum.SIMPLE_MAP,							//请求的参数包装方式
		responseEncrypt=CryptEnum.PLAIN,													//相应参数加密方式
		responseType=ResponseTypeEnum.NO_DATA_JSON,											//相应的参数包装方式
		terminalType=TerminalTypeEnum.WEB,													//来源终端
		requireLogin=LoginEnum.REQUIRE,														//是否需要登录
		description="删除常见问题",																//功能描述								
		validateParameters={
			@Field(fieldName="fAQId",fieldType= FieldTypeEnum.BIG_INT,description=""),
			@Field(fieldName="fAQTitle",fieldType= FieldTypeEnum.CHAR36,description="常见问题的标题"),
			@Field(fieldName="fAQContent",fieldType= FieldTypeEnum.CHAR128,description="常见问题的内容"),
			@Field(fieldName="fAQCategoryId",fieldType= FieldTypeEnum.BIG_INT,description="分类id"),
			@Field(fieldName="operatorId",fieldType= FieldTypeEnum.BIG_INT,description="操作人"),
			@Field(fieldName="operatorName",fieldType= FieldTypeEnum.CHAR11,description="操作人名称"),
			@Field(fieldName="effectiveStartTime",fieldType= FieldTypeEnum.DATETIME,description="生效的开始时间"),
			@Field(fieldName="effectiveEndTime",fieldType= FieldTypeEnum.DATETIME,description="生效的结束时间"),
			@Field(fieldName="createTime",fieldType= FieldTypeEnum.DATETIME,description="创建时间"),
			@Field(fieldName="session",fieldType= FieldTypeEnum.CHAR1024,description="sesion信息"),
			@Field(fieldName="encryptType",fieldType= FieldTypeEnum.TYINT,description="加密类型")
		}
	)
public class DeleteFAQService implements Service {

	@SuppressWarnings("unchecked")
	@Override
	public void execute() {
		//获取上下文
		ApplicationContext applicationContext = ApplicationContext.CTX;

		//获取简单map参数
		Map<String, String> parameters = applicationContext.getSimpleMapParameters();

		//构造主键
		PrimaryKey primaryKey = new PrimaryKey();

		// If fAQId is missing, get returns null and String.valueOf turns it into the text null,
		// which is then put into the key.
		String fAQId= parameters.get("fAQId");
		primaryKey.putKeyField("fAQId", String.valueOf(fAQId));

		//获取dao
		EntityDao<FAQ> entityDAO = applicationContext.getEntityDAO("fAQ");
		//删除实体
		boolean isDelete= entityDAO.delete(primaryKey);

		// A false return from delete is the only failure signal checked here. The exception leaves
		// execute before success() can run.
		if(!isDelete){
			throw new RollBackException("操作失败");
		}
		applicationContext.success();
	}
}
