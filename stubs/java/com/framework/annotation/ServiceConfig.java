/*
 * Stand-in for the maker's in-house framework (not served by any registry), written from its callers.
 */
package com.framework.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import com.framework.enumeration.CryptEnum;
import com.framework.enumeration.LoginEnum;
import com.framework.enumeration.ParameterWrapperTypeEnum;
import com.framework.enumeration.ResponseTypeEnum;
import com.framework.enumeration.TerminalTypeEnum;

/** Declares one act: its name, how its request and answer are wrapped, and its parameters. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ServiceConfig {
	String act();

	String[] importantParameters();

	String[] minorParameters() default {};

	CryptEnum requestEncrypt();

	ParameterWrapperTypeEnum parametersWrapperType();

	CryptEnum responseEncrypt();

	ResponseTypeEnum responseType();

	TerminalTypeEnum terminalType();

	LoginEnum requireLogin() default LoginEnum.REQUIRE;

	String description() default "";

	Field[] validateParameters() default {};

	String[] returnParameters() default {};
}
