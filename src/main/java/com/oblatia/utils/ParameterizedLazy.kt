package com.oblatia.utils

/**
 * 支持带参数的懒加载容器
 *
 * 与标准库的 [Lazy] 不同，ParameterizedLazy 支持在初始化时传入参数，
 * 适用于需要根据不同参数创建对象的场景。该类确保对象只被创建一次，
 * 即使在多线程环境中也能安全地使用。
 *
 * ## 主要特点
 * - 支持带参数的单例模式
 * - 线程安全的双重检查锁定
 *
 * ## 使用示例
 * ```kotlin
 * val holder = ParameterizedLazy<String, Int> { length -> "Length: $length" }
 * val instance1 = holder.getOrCreate(10) // 创建并返回 "Length: 10"
 * val instance2 = holder.getOrCreate(20) // 返回已创建的 "Length: 10"
 * ```
 *
 * @param T 要创建的对象类型
 * @param P 用于创建对象的参数类型
 * @property creator 创建对象的函数
 */
class ParameterizedLazy<T, P> (
    private val creator: (P) -> T?
){
    /**
     * 对象实例的存储
     *
     * 使用 @Volatile 确保在多线程环境下的可见性
     */
    @Volatile
    private var instance: T? = null

    /**
     * 获取或创建对象实例
     *
     * 如果对象尚未创建，则使用提供的参数创建新实例；
     * 如果对象已存在，则直接返回已存在的实例。
     * 使用双重检查锁定确保线程安全。
     *
     * @param p 创建对象所需的参数
     * @return 对象实例；如果创建函数返回 null 则抛出 NullPointerException
     */
    fun getOrCreate(p: P): T {
        if (instance == null) {
            synchronized(this) {
                if (instance == null) {
                    // The argument matters only on the call that finds no instance, and later
                    // arguments are ignored. A null from creator leaves instance null, so the next
                    // call runs creator again.
                    instance = creator(p)
                }
            }
        }
        // Throws NullPointerException when creator returned null.
        return instance!!
    }

    /**
     * 获取对象实例（如果已创建）
     *
     * 如果对象尚未创建，返回 null；
     * 如果对象已创建，返回已创建的实例。
     *
     * @return 对象实例，如果未创建则返回 null
     */
    fun getInstance(): T? = if (instance == null) {
        synchronized(this) { instance }
    } else instance
}
