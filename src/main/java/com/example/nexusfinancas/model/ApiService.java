/*
 * Declares the Retrofit endpoints of the backend, each path relative to the base URL of the
 * Retrofit instance that creates the service. GET methods send their arguments as query
 * parameters, methods marked FormUrlEncoded send form fields, and the other POST methods send one
 * object as the request body. Every method returns an unexecuted Call, so callers choose between
 * execute and enqueue and handle failures themselves. Most write operations answer with
 * DefaultResponse, while reads return their own response models.
 */
package com.example.nexusfinancas.model;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ApiService {
    @POST("login.php")
    Call<LoginResponse> fazerLogin(@Body UserLogin login);
    @GET("get_dashboard.php")
    Call<DashboardResponse> getDashboard(@Query("uid") int uid);
    /**
     * Deletion is a GET. The tipo query is sent alongside the id.
     */
    @GET("excluir_movimentacao.php")
    Call<DefaultResponse> excluirMovimentacao(@Query("id") int id, @Query("tipo") String tipo);
    @GET("get_grafico.php")
    Call<GraficoResponse> getDadosGrafico(
            @Query("uid") int userId,
            @Query("mes") int mes,
            @Query("ano") int ano
    );
    @POST("salvar_lancamento.php")
    Call<DefaultResponse> salvarLancamento(@Body LancamentoRequest request);
    @GET("get_dados_lancamento.php")
    Call<DadosLancamentoResponse> getDadosLancamento(@Query("uid") int uid);
    @GET("get_lancamento_detalhe.php")
    Call<Lancamento> getLancamentoDetalhe(
            @Query("id") int id,
            @Query("uid") int uid,
            @Query("tipo") String tipo
    );
    @POST("salvar_conta.php")
    Call<DefaultResponse> salvarConta(@Body ContaRequest request);
    /**
     * The body is a free-form map, so its keys are not checked at compile time and must match what
     * the endpoint reads.
     */
    @POST("compras_action.php")
    Call<DefaultResponse> enviarAcaoCompras(@Body Map<String, Object> body);
    /**
     * Form-encoded, so uid, nome and limite arrive as separate form fields, not as a body object.
     */
    @FormUrlEncoded
    @POST("salvar_cartao.php")
    Call<DefaultResponse> salvarCartao(
            @Field("uid") int usuarioId,
            @Field("nome") String nome,
            @Field("limite") double limite
    );
    @GET("get_contas_balances.php")
    Call<ContasResponse> getContasBalances(
            @Query("uid") int uid,
            @Query("data_fim") String dataFim
    );
    @GET("extrato_completo.php")
    Call<ExtratoResponse> getExtratoCompleto(
            @Query("uid") int uid,
            @Query("data_inicio") String dataInicio,
            @Query("data_fim") String dataFim
    );
    @GET("get_auxiliares.php")
    Call<AuxiliarResponse> getAuxiliares(@Query("uid") int uid);
    /**
     * Confirmation also uses a GET. realizado, valor_real and data_real go in the query string,
     * and dataReal is sent exactly as passed.
     */
    @GET("confirmar_movimentacao.php")
    Call<DefaultResponse> confirmarMovimentacao(
            @Query("id") int id,
            @Query("tipo") String tipo,
            @Query("realizado") int realizado,
            @Query("valor_real") double valorReal,
            @Query("data_real") String dataReal
    );
    @GET("cartoes.php")
    Call<CartoesResponse> getCartoes(@Query("uid") int uid);
    @GET("fatura_detalhes.php")
    Call<FaturaResponse> getFaturaDetalhes(
            @Query("uid") int uid,
            @Query("cartao_id") int cartaoId,
            @Query("mes") int mes,
            @Query("ano") int ano
    );
    @FormUrlEncoded
    @POST("excluir_cartao.php")
    Call<DefaultResponse> excluirCartao(
            @Field("id") int cartaoId,
            @Field("uid") int usuarioId
    );
    @POST("realizar_transferencia.php")
    Call<DefaultResponse> realizarTransferencia(@Body TransferenciaRequest request);
    @POST("extrato.php")
    Call<ExtratoResponse> getExtrato(@Body ExtratoRequest request);
    /**
     * Both sincronizar overloads post to the same path. The second also puts uid in the query
     * string, in addition to the uid inside SyncRequest.
     */
    @POST("api_compras.php")
    Call<SyncResponse> sincronizar(@Body SyncRequest request);
    @POST("api_compras.php")
    Call<SyncResponse> sincronizar(@Query("uid") int uid, @Body SyncRequest request);
    @GET("sync_compras.php")
    Call<SyncResponse> baixarDadosCompras(@Query("uid") int uid);
}
