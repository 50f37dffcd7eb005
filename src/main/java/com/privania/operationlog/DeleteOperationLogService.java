/*
 * Deletes operation log records for every operationLogId value in a batch request. It builds one
 * primary key per id and deletes the ids in the order they arrive. The first delete that returns
 * false throws RollBackException, so success() is reached only when all of them report true.
 */
package com.privania.operationlog;

import com.privania.entity.OperationLog;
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
import com.frameworkLog.factory.LogFactory;

import java.util.Map;

import org.slf4j.Logger;

@ServiceConfig(
        act = "deleteOperationLog",
        importantParameters = {"session", "encryptType", "operationLogId"},
        requestEncrypt = CryptEnum.AES,
        parametersWrapperType = ParameterWrapperTypeEnum.BATCH_MAP,
        responseEncrypt = CryptEnum.PLAIN,
        responseType = ResponseTypeEnum.NO_DATA_JSON,
        terminalType = TerminalTypeEnum.WEB,
        requireLogin = LoginEnum.REQUIRE,
        description = "清空日志",
        validateParameters = {
        @Field(fieldName = "operationLogId", fieldType = FieldTypeEnum.BIG_INT, description = "操作日志id"),
        @Field(fieldName = "session", fieldType = FieldTypeEnum.CHAR1024, description = "sesion信息"),
        @Field(fieldName = "encryptType", fieldType = FieldTypeEnum.TYINT, description = "加密类型") })
public class DeleteOperationLogService implements Service {

    // 日志工具
    private Logger logger = LogFactory.getInstance().getLogger(DeleteOperationLogService.class);

    @Override
    public void execute() {
        ApplicationContext applicationContext = ApplicationContext.CTX;
        // BATCH_MAP gives each parameter name an array of values, which lets one request carry
        // several operationLogId values.
        Map<String, String[]> parameters = applicationContext.getBatchMapParameters();

        String[] operationLogIds = parameters.get("operationLogId");
        EntityDao<OperationLog> entityDAO = applicationContext.getEntityDAO("operationLog");
        // For example, with ids ["5","7"], 5 is deleted first, then 7. If deleting 7 returns
        // false, the loop throws at that point and success() is not called.
        for (String operationLogId : operationLogIds) {
            // A fresh PrimaryKey for each id keeps one id's key field from carrying into the next
            // delete.
            PrimaryKey primaryKey = new PrimaryKey();
            primaryKey.putKeyField("operationLogId", operationLogId);
            boolean isDelete = entityDAO.delete(primaryKey);
            if (!isDelete) {
                // Any single failed delete fails the whole request with the same message.
                throw new RollBackException("操作失败");
            }

        }
        // Reached only after every id in the array has been deleted without a false result.
        applicationContext.success();
    }

}
