package app.util;

import java.lang.reflect.Method;

/**
 * 调用程序
 */

public class ReflectionHelper {

    /**
     * 加载类
     *
     * @param className 类名
     * @return Class cls
     */
    public Class loadClass(String className) {
        Class cls = null;
        try {
            cls = Class.forName(className);
        } catch (Exception e) {
            System.out.println("类名错误");
            e.printStackTrace();
        }
        return cls;
    }

    /**
     * 调用无参方法
     *
     * @param cls        类名
     * @param methodName 方法名
     * @return Object
     */
    public Object invokeNoArg(Class<?> cls, String methodName) {
        Object obj = null;
        try {
            Method method;
            // 初始化类
            Object object = cls.newInstance();
            // 调用方法
            method = cls.getMethod(methodName);
            method.setAccessible(true);
            obj = method.invoke(object);
        } catch (Exception e) {
            System.out.println("调用方法名错误：" + methodName);
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * 调用含有一个参数的方法
     *
     * @param cls        类名
     * @param methodName 方法名
     * @param param      参数类型
     * @param arg        参数
     * @return Object
     */
    public Object invokeOneArg(Class<?> cls, String methodName, Class<?> param, Object arg) {
        Object obj = null;
        try {
            // 初始化类
            Object object = cls.newInstance();
            // 获取要调用的方法
            Method method = cls.getMethod(methodName, param);
            // 修改方法的访问权限
            method.setAccessible(true);
            // 调用要执行的方法并给方法传入参数
            obj = method.invoke(object, arg);
        } catch (Exception e) {
            System.out.println("调用方法名错误：" + methodName);
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * 调用含有两个参数的方法
     *
     * @param cls        类名
     * @param methodName 方法名
     * @param param      参数类型
     * @param arg        第一个参数
     * @param arg2       第二个参数
     * @return Object
     */
    public Object invokeTwice(Class<?> cls, String methodName, Class<?> param, Object arg, Object arg2) {
        Object obj = null;
        try {
            // 初始化类
            Object object = cls.newInstance();
            // 获取要调用的方法
            Method method = cls.getMethod(methodName, param);
            // 修改方法的访问权限
            method.setAccessible(true);
            // 调用要执行的方法并给方法传入参数
            obj = method.invoke(object, arg);
            // 获取要调用的方法
            method = cls.getMethod(methodName, param);
            // 修改方法的访问权限
            method.setAccessible(true);
            // 调用要执行的方法并给方法传入参数
            obj = method.invoke(object, arg2);
        } catch (Exception e) {
            System.out.println("调用方法名错误：" + methodName);
            e.printStackTrace();
        }
        return obj;
    }
}
