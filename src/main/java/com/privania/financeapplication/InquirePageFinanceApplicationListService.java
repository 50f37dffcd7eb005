/*
 * Serves one page of finance applications, filtered by company name, submission-time range and
 * processing status, with each row merged with its company's fields. Filtering runs in two steps.
 * A company query, narrowed by a LIKE on companyName when a name is given, yields a set of company
 * ids. That set becomes an IN condition on the application query, alongside the time and status
 * conditions. The paged rows are converted to string maps and matched against the same company
 * list in memory. They are returned with the total count and total pages. An empty page ends with
 * noData, and a null list throws RollBackException.
 */
package com.privania.financeapplication;

import com.privania.entity.Company;
import com.privania.entity.FinanceApplication;
import com.framework.annotation.Field;
import com.framework.annotation.ServiceConfig;
import com.framework.context.ApplicationContext;
import com.framework.entity.condition.Condition;
import com.framework.entity.dao.EntityDao;
import com.framework.entity.enumeration.ConditionTypeEnum;
import com.framework.entity.pojo.PageModel;
import com.framework.enumeration.CryptEnum;
import com.framework.enumeration.FieldTypeEnum;
import com.framework.enumeration.LoginEnum;
import com.framework.enumeration.ParameterWrapperTypeEnum;
import com.framework.enumeration.ResponseTypeEnum;
import com.framework.enumeration.TerminalTypeEnum;
import com.framework.exception.RollBackException;
import com.framework.service.api.Service;
import com.framework.utils.SetUtils;
import com.frameworkLog.factory.LogFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;

/**
 * 分页查询融资申请列表
 */
@ServiceConfig(
        act = "inquirePageFinanceApplicationList",
        importantParameters = {"session", "pageCount", "pageNo", "encryptType"},
        minorParameters = {"companyName", "companyCode", "companyCorporate", "corporateIDNo", "proccessStatus"},
        requestEncrypt = CryptEnum.AES,
        parametersWrapperType = ParameterWrapperTypeEnum.SIMPLE_MAP,
        responseEncrypt = CryptEnum.AES,
        responseType = ResponseTypeEnum.MAP_DATA_LIST_JSON_PAGE,
        terminalType = TerminalTypeEnum.WEB,
        requireLogin = LoginEnum.REQUIRE,
        returnParameters = {"financeApplicationId","companyName","companyCode",
                "companyCorporate","corporateIDNo","companyTel","companyAddress",
                "loadMoneyAmount","loadMoneyPeriod","loadMoneyUsage","lendMoneySource","proccessStatus","proccessTime","submitTime"},
        description = "分页查询融资申请列表",
        validateParameters = {
                @Field(fieldName = "pageCount", fieldType = FieldTypeEnum.INT, description = "分页参数"),
                @Field(fieldName = "pageNo", fieldType = FieldTypeEnum.INT, description = "分页参数"),
                @Field(fieldName = "companyName", fieldType = FieldTypeEnum.CHAR36, description = "公司名称"),
                @Field(fieldName = "startSubmitTime", fieldType = FieldTypeEnum.DATETIME_OR_EMPTY, description = "开始时间"),
                @Field(fieldName = "endSubmitTime", fieldType = FieldTypeEnum.DATETIME_OR_EMPTY, description = "结束时间"),
                @Field(fieldName = "proccessStatus", fieldType = FieldTypeEnum.TYINT, description = "处理状态1-已通过 2-未通过"),
                @Field(fieldName = "session", fieldType = FieldTypeEnum.CHAR1024, description = "session信息"),
                @Field(fieldName = "encryptType", fieldType = FieldTypeEnum.TYINT, description = "加密类型")
        }
)
public class InquirePageFinanceApplicationListService implements Service {

    private Logger logger = LogFactory.getInstance().getLogger(InquirePageFinanceApplicationListService.class);

    @Override
    public void execute() {
        ApplicationContext applicationContext = ApplicationContext.CTX;
        Map<String, String> parameters = applicationContext.getSimpleMapParameters();
        logger.debug("parameters={}", parameters);
        // pageCount and pageNo stay strings until the paged query, where Integer.parseInt converts
        // them. A missing or non-integer value makes parseInt throw NumberFormatException there.
        String pageCount = parameters.get("pageCount");
        String pageNo = parameters.get("pageNo");
        String companyName = parameters.get("companyName");
        String startSubmitTime = parameters.get("startSubmitTime");
        String endSubmitTime = parameters.get("endSubmitTime");
        String proccessStatus = parameters.get("proccessStatus");


        EntityDao<FinanceApplication> entityDAO = applicationContext.getEntityDAO("financeApplication");
        List<Condition> conditionList = new ArrayList<>(4);
        if(companyName != null && !companyName.isEmpty()){
            // The name is wrapped in percent signs for a contains-style pattern: companyName "abc"
            // becomes "%abc%". A char added to a String concatenates, so the value is a String.
            Condition companyNameCondition = new Condition("companyName", ConditionTypeEnum.LIKE, '%'+companyName+'%');
            conditionList.add(companyNameCondition);
        }

        // 先查询满足条件的公司信息
        EntityDao<Company> companyDAO = applicationContext.getEntityDAO("company");
        // With no name given, this query runs with an empty condition list. Its result serves
        // twice: for the id set, and later for the in-memory merge of company fields.
        List<Company> companyList = companyDAO.inquireByCondition(conditionList);
        Set<Long> companySet = new HashSet<>(companyList.size());
        for(Company company : companyList){
            companySet.add(company.getCompanyId());
        }
        // A name filter that matches no company cannot match any application, so the method ends
        // with noData before querying applications. Without this check, the empty set would add no
        // companyId condition (see below), and applications of every company would be returned.
        if(companyName != null && !companyName.isEmpty() && companySet.isEmpty()){
            applicationContext.noData();
            return;
        }

        // A new list is started so the companyName LIKE condition, meant for the company query, is
        // not applied to the application query.
        conditionList = new ArrayList<>(2);

        if(startSubmitTime != null && !startSubmitTime.isEmpty()){
            // The start and end bounds on submitTime are added independently, each only when
            // non-empty, so either end of the range can be left open.
            Condition startSubmitTimeCondition = new Condition("submitTime", ConditionTypeEnum.GRATE_EQUAL, startSubmitTime);
            conditionList.add(startSubmitTimeCondition);
        }
        if(endSubmitTime != null && !endSubmitTime.isEmpty()){
            Condition endSubmitTimeCondition = new Condition("submitTime", ConditionTypeEnum.LESS_EQUAL, endSubmitTime);
            conditionList.add(endSubmitTimeCondition);
        }
        if(!companySet.isEmpty()){
            // SetUtils.LongSet2Str turns the id set into the single string value the IN condition
            // takes. HashSet gives the ids no fixed order.
            Condition companyIdCondition = new Condition("companyId", ConditionTypeEnum.IN, SetUtils.LongSet2Str(companySet));
            conditionList.add(companyIdCondition);
        }
        if(proccessStatus != null && !proccessStatus.isEmpty()){
            // The documented codes are 1 for approved and 2 for not approved, matching the values
            // written by the approve and reject services.
            Condition proccessStatusCondition = new Condition("proccessStatus", ConditionTypeEnum.EQUAL, proccessStatus);
            conditionList.add(proccessStatusCondition);
        }
        // pageNo and pageCount are passed in that order after the condition list.
        PageModel enityPageMode = entityDAO.inquirePageByCondition(conditionList, Integer.parseInt(pageNo), Integer.parseInt(pageCount));
        List<FinanceApplication> entityList = enityPageMode.getDataList();
        // A null list and an empty list are handled differently: null throws RollBackException,
        // while empty only reports noData.
        if(entityList != null){
            if(!entityList.isEmpty()){
                List<Map<String,String>> financeApplicationMapList = new ArrayList<>(entityList.size());
                for(FinanceApplication financeApplication : entityList){
                    Map<String, String> financeApplicationMap = financeApplication.toMap();
                    financeApplicationMap.put("companyName", "");
                    financeApplicationMap.put("companyCode", "");
                    financeApplicationMap.put("companyCorporate", "");
                    financeApplicationMap.put("corporateIDNo", "");
                    financeApplicationMap.put("companyTel", "");
                    financeApplicationMap.put("companyAddress", "");
                    // Each application is matched by a linear scan of the company list, stopping
                    // at the first equal companyId. For a page of 10 rows and 200 companies, that
                    // is up to 2,000 comparisons. If no company matches, the empty placeholders
                    // stay in the row.
                    for(Company company : companyList){
                        if(financeApplication.getCompanyId() == company.getCompanyId()){
                            financeApplicationMap.put("companyName", company.getCompanyName());
                            financeApplicationMap.put("companyCode", company.getCompanyCode());
                            financeApplicationMap.put("companyCorporate", company.getCompanyCorporate());
                            financeApplicationMap.put("corporateIDNo", company.getCorporateIDNo());
                            financeApplicationMap.put("companyTel", company.getCompanyTel());
                            financeApplicationMap.put("companyAddress", company.getCompanyAddress());
                            break;
                        }
                    }
                    financeApplicationMapList.add(financeApplicationMap);
                }

                // Capacity 2 with load factor 1.0 holds the single financeApplicationList entry
                // without resizing.
                Map<String, List<Map<String, String>>> resultMap = new HashMap<>(2,1.0f);
                resultMap.put("financeApplicationList", financeApplicationMapList);
                applicationContext.setListMapData(resultMap);
                // Count and total pages are copied from the PageModel alongside the list, so the
                // page response carries them together with the rows.
                applicationContext.setCount(enityPageMode.getTotalCount());
                applicationContext.setTotalPage(enityPageMode.getTotalPage());
                applicationContext.success();
            }else{
                applicationContext.noData();
            }
        }else{
            throw new RollBackException("操作失败");
        }

    }

}
