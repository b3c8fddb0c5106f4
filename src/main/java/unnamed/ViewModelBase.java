package unnamed;

/**
 * Declares no members of its own and behaves exactly as AbstractBaseEntity.
 */
public class ViewModelBase extends AbstractBaseEntity{ }
