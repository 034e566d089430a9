package co.ixleza.sdk

/** Creates a fresh EventParamsMapper. */
object DefaultStoreFactory : () -> EventParamsMapper {
    /**
     * Nothing is cached, so every call returns a new instance.
     */
    override fun invoke(): EventParamsMapper = EventParamsMapper()
}
