/*
 * Deletes a news category together with its whole subtree. execute() first walks the tree through
 * getChildNewsCategoryId, which queries the newsCategory DAO for rows whose newsCategoryParentId
 * equals each id and gathers every id into one set. Only after that does it delete each collected
 * id by primary key. A delete that reports false throws a RollBackException, so success() is
 * reached only when every delete returned true.
 */
package com.privania.news.category;

import com.privania.entity.NewsCategory;
import com.framework.annotation.Field;
import com.framework.annotation.ServiceConfig;
import com.framework.context.ApplicationContext;
import com.framework.entity.condition.Condition;
import com.framework.entity.dao.EntityDao;
import com.framework.entity.enumeration.ConditionTypeEnum;
import com.framework.entity.pojo.PrimaryKey;
import com.framework.enumeration.CryptEnum;
import com.framework.enumeration.FieldTypeEnum;
import com.framework.enumeration.LoginEnum;
import com.framework.enumeration.ParameterWrapperTypeEnum;
import com.framework.enumeration.ResponseTypeEnum;
import com.framework.enumeration.TerminalTypeEnum;
import com.framework.exception.RollBackException;
import com.framework.service.api.Service;
import com.frameworkLog.factory.LogFactory;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;

/**
 * Only newsCategoryId is required; the other validated fields are declared, but execute() reads
 * none of them.
 */
@ServiceConfig(act="deleteNewsCategory",importantParameters = {"session","encryptType","newsCategoryId"}
,requestEncrypt =CryptEnum.AES,parametersWrapperType=ParameterWrapperTypeEnum.SIMPLE_MAP
,responseEncrypt = CryptEnum.PLAIN,responseType = ResponseTypeEnum.NO_DATA_JSON,terminalType = TerminalTypeEnum.WEB
,requireLogin = LoginEnum.REQUIRE,description="删除新闻分类操作",
		validateParameters = {
				@Field(fieldName = "newsCategoryId", fieldType = FieldTypeEnum.BIG_INT,description ="新闻分类id" ),
				@Field(fieldName = "newsCategoryName", fieldType = FieldTypeEnum.CHAR36,description ="新闻分类名称" ),
				@Field(fieldName = "newsCategoryParentId", fieldType = FieldTypeEnum.BIG_INT,description ="新闻分类父id 默认-1" ),
				@Field(fieldName = "newsCategoryType", fieldType = FieldTypeEnum.TYINT,description ="新类类别类型1-行业 2-公告" ),
				@Field(fieldName = "newsCategoryStatus", fieldType = FieldTypeEnum.TYINT,description ="分类状态默认是1-正常 2-暂停" ),
				@Field(fieldName = "operatorId", fieldType = FieldTypeEnum.BIG_INT,description ="操作人id" ),
				@Field(fieldName = "operateName", fieldType = FieldTypeEnum.CHAR11,description ="操作人名称" ),
				@Field(fieldName = "operateTime", fieldType = FieldTypeEnum.DATETIME,description ="操作时间" ),
				@Field(fieldName = "session", fieldType = FieldTypeEnum.CHAR1024,description ="sesion信息" ),
				@Field(fieldName = "encryptType", fieldType = FieldTypeEnum.TYINT,description ="加密类型" )
	
})
public class DeleteNewsCategoryService implements Service{
	private Logger logger = LogFactory.getInstance().getLogger(DeleteNewsCategoryService.class);	
	@Override
	public void execute() {		
		ApplicationContext applicationContext = ApplicationContext.CTX;		
		Map<String, String> parameters = applicationContext.getSimpleMapParameters();
		
		EntityDao<NewsCategory> entityDAO = applicationContext.getEntityDAO("newsCategory");	
		Set<Long> newsCategoryIdGroup = new HashSet<>();		
		// Long.parseLong throws NumberFormatException for a non-numeric id before any delete runs.
		// Example: if category 5 has children 7 and 8, and 7 has child 9, the set ends up as {5,
		// 7, 8, 9}.
		getChildNewsCategoryId(entityDAO,Long.parseLong(parameters.get("newsCategoryId")),newsCategoryIdGroup);
			
		// All ids are gathered before this loop, so no child lookup runs after its parent is gone;
		// HashSet iteration order is unspecified, so parents and children are deleted in no fixed
		// order.
		for (long newsCategoryId : newsCategoryIdGroup) {			
			PrimaryKey primaryKey = new PrimaryKey();
			primaryKey.putKeyField("newsCategoryId", String.valueOf(newsCategoryId));
			// Each delete gets a fresh PrimaryKey that holds only newsCategoryId.
			boolean isDelete = entityDAO.delete(primaryKey);	
			if(!isDelete){
				if (logger.isDebugEnabled()) {
					logger.debug("newsCategoryId: "+newsCategoryId);					
				}
				// The failing id is logged at debug level only, and the exception ends the loop,
				// so no later id is deleted in this call.
				throw new RollBackException("操作失败");
			}
		}
		
		applicationContext.success();
	}
	// Collects the given category id and the ids of all its descendants.
	private void getChildNewsCategoryId(EntityDao<NewsCategory> entityDAO, long categoryId,
			Set<Long> newsCategoryIdGroup) {
		// The id is added before its children are queried, so the starting id is in the set even
		// when it has no children.
		newsCategoryIdGroup.add(categoryId);
		Condition parentIdCondition = new Condition("newsCategoryParentId", ConditionTypeEnum.EQUAL,
				String.valueOf(categoryId));
		List<Condition> conditionList = new ArrayList<>(1);
		conditionList.add(parentIdCondition);
		// Only keys are fetched, because the recursion needs nothing but each child's id; an empty
		// list ends this branch.
		List<PrimaryKey> pkGroup = entityDAO.inquireKeyByCondition(conditionList);
		for (PrimaryKey pk : pkGroup) {
			// The key field comes back as a string and is parsed back to a long for the next
			// level.
			String newsCategoryId = pk.getKeyField("newsCategoryId");
			getChildNewsCategoryId(entityDAO, Long.parseLong(newsCategoryId), newsCategoryIdGroup);
		}

	}

}
