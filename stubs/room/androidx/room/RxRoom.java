// Stands in for androidx.room.RxRoom (room-rxjava2 2.6.1, not served).
package androidx.room;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.Maybe;
import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.disposables.Disposables;
import io.reactivex.schedulers.Schedulers;
import java.util.Set;
import java.util.concurrent.Callable;

/**
 * Stands in for androidx.room.RxRoom of androidx.room:room-rxjava2:2.6.1 (not served): the entry points that
 * room-compiler 2.6.1 generates calls to for RxJava2 query return types (Flowable, Observable, Single). Maybe and
 * Completable queries are generated with plain RxJava fromCallable and need nothing here. The compiler also checks
 * that this class is on the class path before it accepts RxJava2 return types in a DAO.
 */
public final class RxRoom {
    public static final Object NOTHING = new Object();
    private RxRoom() {}

    public static Flowable<Object> createFlowable(RoomDatabase db, String... tables) {
        return Flowable.create(emitter -> {
            InvalidationTracker.Observer o = new InvalidationTracker.Observer(tables) {
                @Override public void onInvalidated(Set<String> changed) { if (!emitter.isCancelled()) emitter.onNext(NOTHING); }
            };
            if (!emitter.isCancelled()) {
                db.getInvalidationTracker().addObserver(o);
                emitter.setDisposable(Disposables.fromAction(() -> db.getInvalidationTracker().removeObserver(o)));
            }
            if (!emitter.isCancelled()) emitter.onNext(NOTHING);
        }, BackpressureStrategy.LATEST);
    }

    /**
     * Unlike the real class, there are no deprecated overloads without the inTransaction flag.
     */
    public static <T> Flowable<T> createFlowable(RoomDatabase db, boolean inTransaction, String[] tables, Callable<T> callable) {
        Scheduler s = scheduler(db, inTransaction);
        Maybe<T> query = Maybe.fromCallable(callable);
        return createFlowable(db, tables).subscribeOn(s).unsubscribeOn(s).observeOn(s).flatMapMaybe(x -> query);
    }

    public static Observable<Object> createObservable(RoomDatabase db, String... tables) {
        return createFlowable(db, tables).toObservable();
    }

    public static <T> Observable<T> createObservable(RoomDatabase db, boolean inTransaction, String[] tables, Callable<T> callable) {
        Scheduler s = scheduler(db, inTransaction);
        Maybe<T> query = Maybe.fromCallable(callable);
        return createObservable(db, tables).subscribeOn(s).unsubscribeOn(s).observeOn(s).flatMapMaybe(x -> query);
    }

    public static <T> Single<T> createSingle(Callable<T> callable) {
        return Single.create(emitter -> {
            try { emitter.onSuccess(callable.call()); } catch (EmptyResultSetException e) { emitter.tryOnError(e); }
        });
    }

    private static Scheduler scheduler(RoomDatabase db, boolean inTransaction) {
        return Schedulers.from(inTransaction ? db.getTransactionExecutor() : db.getQueryExecutor());
    }
}
