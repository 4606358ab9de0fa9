// Stand-in for the app's server, whose PHP endpoints can't be had here. It serves only the
// endpoints that ApiService calls, on a loopback port, with the JSON field names of the app's
// model classes. It starts from dados.json beside it (one user, the income and expense categories,
// the shopping categories), keeps everything else in memory and computes every answer from it.
package servidor;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ServidorNexus {

    static class Usuario { int id; String email, senha, nome; }
    static class Categoria { int id; String nome, origem; }
    static class Conta { int id, uid; String nome; double saldo_inicial; }
    static class Cartao { int id, uid; String nome; double limite; }
    static class Mov { int id, uid, conta_id, cat_id, cartao_id, realizado, serie; String tipo, descricao, data; double valor; }
    static class Transferencia { int uid, conta_origem_id, conta_destino_id; double valor; String data; }
    static class Item { int id, usuario_id, tipo_lista, is_padrao, comprado; String nome, data_criacao; double quantidade, valor_estimado, valor_real; }
    static class ItemEnviado extends Item { int server_id; boolean deleted; }
    static class Lancamento { int id, uid, conta_id, cat_id, cartao_id, qtd_parcelas; double valor; String data, tipo, descricao, repeticao; boolean editar_futuros; }
    static class Dados { List<Usuario> usuarios; List<Categoria> categorias, categorias_compras; }

    private final Gson gson = new Gson();
    private final Dados dados;
    private final List<Conta> contas = new ArrayList<>();
    private final List<Cartao> cartoes = new ArrayList<>();
    private final List<Mov> movs = new ArrayList<>();
    private final List<Transferencia> transferencias = new ArrayList<>();
    private final List<Item> itens = new ArrayList<>();
    private final HttpServer http;
    private int proximoId = 100;

    /** Starts on a free loopback port, seeded from the given data file. */
    public ServidorNexus(Path arquivoDados) throws IOException {
        dados = gson.fromJson(Files.readString(arquivoDados), Dados.class);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::tratar);
        http.start();
    }

    public String url() {
        return "http://localhost:" + http.getAddress().getPort() + "/";
    }

    public void parar() {
        http.stop(0);
    }

    private void tratar(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        ler(ex.getRequestURI().getRawQuery(), p);
        String corpo = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String tipoCorpo = ex.getRequestHeaders().getFirst("Content-Type");
        JsonObject json = new JsonObject();
        if (tipoCorpo != null && tipoCorpo.startsWith("application/x-www-form-urlencoded")) ler(corpo, p);
        else if (!corpo.isEmpty()) json = gson.fromJson(corpo, JsonObject.class);

        int status = 200;
        Object resposta;
        try {
            String endpoint = ex.getRequestURI().getPath().substring(ex.getRequestURI().getPath().lastIndexOf('/') + 1);
            resposta = responder(endpoint, p, json);
            if (resposta == null) { status = 404; resposta = erro("Endpoint desconhecido: " + endpoint); }
        } catch (RuntimeException e) {
            status = 500;
            resposta = erro(String.valueOf(e));
        }
        byte[] saida = gson.toJson(resposta).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, saida.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(saida); }
    }

    private static void ler(String texto, Map<String, String> p) {
        if (texto == null || texto.isEmpty()) return;
        for (String par : texto.split("&")) {
            String[] kv = par.split("=", 2);
            p.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
    }

    private Object responder(String endpoint, Map<String, String> p, JsonObject json) {
        switch (endpoint) {
            case "login.php": return login(json.get("email").getAsString(), json.get("senha").getAsString());
            case "extrato_completo.php": return extrato(num(p, "uid"), p.get("data_inicio"), p.get("data_fim"));
            case "excluir_movimentacao.php": return sucesso(movs.removeIf(m -> m.id == num(p, "id")));
            case "confirmar_movimentacao.php": return confirmar(p);
            case "get_auxiliares.php": return auxiliares(num(p, "uid"));
            case "get_lancamento_detalhe.php": {
                Mov m = mov(num(p, "id"), num(p, "uid"));
                return m != null ? linha(m) : erro("Lançamento não encontrado");
            }
            case "salvar_lancamento.php": return salvarLancamento(gson.fromJson(json, Lancamento.class));
            case "get_dados_lancamento.php": {
                List<Map<String, Object>> lista = new ArrayList<>();
                for (Conta c : contasDe(num(p, "uid"))) lista.add(mapa("id", c.id, "nome", c.nome, "saldo", saldoAtual(c)));
                return mapa("contas", lista);
            }
            case "salvar_conta.php": return salvarConta(gson.fromJson(json, Conta.class));
            case "realizar_transferencia.php": return transferir(gson.fromJson(json, Transferencia.class));
            case "salvar_cartao.php": {
                if (p.getOrDefault("nome", "").isBlank()) return erro("Nome obrigatório");
                Cartao c = new Cartao();
                c.id = proximoId++; c.uid = num(p, "uid"); c.nome = p.get("nome"); c.limite = Double.parseDouble(p.get("limite"));
                cartoes.add(c);
                return sucesso(true);
            }
            case "excluir_cartao.php": {
                int id = num(p, "id");
                boolean removido = cartoes.removeIf(c -> c.id == id && c.uid == num(p, "uid"));
                if (removido) for (Mov m : movs) if (m.cartao_id == id) m.cartao_id = 0;
                return sucesso(removido);
            }
            case "cartoes.php": {
                List<Map<String, Object>> lista = new ArrayList<>();
                for (Cartao c : cartoes) {
                    if (c.uid != num(p, "uid")) continue;
                    lista.add(mapa("id", c.id, "nome", c.nome, "limite", c.limite, "fatura_atual", fatura(c.id, YearMonth.now(), null)));
                }
                return mapa("cartoes", lista);
            }
            case "fatura_detalhes.php": {
                List<Map<String, Object>> lista = new ArrayList<>();
                double total = fatura(num(p, "cartao_id"), YearMonth.of(num(p, "ano"), num(p, "mes")), lista);
                return mapa("success", true, "total", total, "itens", lista);
            }
            case "get_contas_balances.php": return balancos(num(p, "uid"), p.get("data_fim"));
            case "api_compras.php": return sincronizar(p.containsKey("uid") ? num(p, "uid") : json.get("uid").getAsInt(), json);
            default: return null;
        }
    }

    private Object login(String email, String senha) {
        for (Usuario u : dados.usuarios) {
            if (u.email.equalsIgnoreCase(email) && u.senha.equals(senha)) return mapa("success", true, "uid", u.id, "nome", u.nome);
        }
        return mapa("success", false, "message", "E-mail ou senha inválidos");
    }

    /** Entries in the range, their totals, and the balances before it (opening balances included). */
    private Object extrato(int uid, String inicio, String fim) {
        double antReal = 0, antPrev = 0, entReal = 0, saiReal = 0, entPlan = 0, saiPlan = 0;
        for (Conta c : contasDe(uid)) { antReal += c.saldo_inicial; antPrev += c.saldo_inicial; }
        List<Map<String, Object>> historico = new ArrayList<>();
        for (Mov m : movs) {
            if (m.uid != uid) continue;
            boolean renda = "renda".equals(m.tipo);
            if (m.data.compareTo(inicio) < 0) {
                antPrev += renda ? m.valor : -m.valor;
                if (m.realizado == 1) antReal += renda ? m.valor : -m.valor;
            } else if (m.data.compareTo(fim) <= 0) {
                historico.add(linha(m));
                if (renda) entPlan += m.valor; else saiPlan += m.valor;
                if (m.realizado == 1) { if (renda) entReal += m.valor; else saiReal += m.valor; }
            }
        }
        historico.sort((a, b) -> ((String) a.get("data")).compareTo((String) b.get("data")));
        return mapa("success", true, "historico", historico, "resumo", mapa(
                "entradas_realizadas", entReal, "saidas_realizadas", saiReal,
                "entradas_planejadas", entPlan, "saidas_planejadas", saiPlan,
                "saldo_anterior_realizado", antReal, "saldo_anterior_previsto", antPrev));
    }

    private Map<String, Object> linha(Mov m) {
        Categoria cat = null;
        for (Categoria c : dados.categorias) if (c.id == m.cat_id) cat = c;
        String conta = null, cartao = null;
        for (Conta c : contas) if (c.id == m.conta_id) conta = c.nome;
        for (Cartao c : cartoes) if (c.id == m.cartao_id) cartao = c.nome;
        String nomeCat = cat != null ? cat.nome : null;
        return mapa("id", m.id, "tipo", m.tipo, "descricao", m.descricao, "valor", m.valor, "data", m.data,
                "realizado", m.realizado, "conta", conta, "conta_id", m.conta_id, "categoria", nomeCat,
                "cat_nome", nomeCat, "cat_id", m.cat_id, "cartao", cartao, "cartao_id", m.cartao_id, "uid", m.uid);
    }

    private Object confirmar(Map<String, String> p) {
        Mov m = mov(num(p, "id"), -1);
        if (m == null) return erro("Lançamento não encontrado");
        m.realizado = num(p, "realizado");
        m.valor = Double.parseDouble(p.get("valor_real"));
        if (p.get("data_real") != null && !p.get("data_real").isEmpty()) m.data = p.get("data_real");
        return sucesso(true);
    }

    /** The first card, id 0, stands for "no card". */
    private Object auxiliares(int uid) {
        List<Map<String, Object>> listaContas = new ArrayList<>(), listaCartoes = new ArrayList<>(), listaCat = new ArrayList<>();
        for (Conta c : contasDe(uid)) listaContas.add(mapa("id", c.id, "nome", c.nome));
        listaCartoes.add(mapa("id", 0, "nome", "Nenhum"));
        for (Cartao c : cartoes) if (c.uid == uid) listaCartoes.add(mapa("id", c.id, "nome", c.nome));
        for (Categoria c : dados.categorias) listaCat.add(mapa("id", c.id, "nome", c.nome, "origem", c.origem));
        return mapa("contas", listaContas, "cartoes", listaCartoes, "categorias", listaCat);
    }

    /**
     * New: one entry, or a series of qtd_parcelas months ("fixa" repeats the value, "parcelada"
     * splits it, the last installment taking the rounding). Edit: this entry, or with editar_futuros
     * also the later entries of its series.
     */
    private Object salvarLancamento(Lancamento r) {
        if (r.valor <= 0) return erro("Valor inválido");
        if (r.id > 0) {
            Mov alvo = mov(r.id, r.uid);
            if (alvo == null) return erro("Lançamento não encontrado");
            for (Mov m : movs) {
                boolean daSerie = r.editar_futuros && alvo.serie > 0 && m.serie == alvo.serie && m.data.compareTo(alvo.data) >= 0;
                if (m != alvo && !daSerie) continue;
                m.tipo = r.tipo; m.descricao = r.descricao; m.valor = r.valor;
                m.conta_id = r.conta_id; m.cat_id = r.cat_id; m.cartao_id = r.cartao_id;
            }
            alvo.data = r.data;
            return sucesso(true);
        }
        int n = "nao".equals(r.repeticao) ? 1 : Math.max(1, r.qtd_parcelas);
        boolean parcelada = "parcelada".equals(r.repeticao);
        double parcela = parcelada ? Math.round(r.valor * 100 / n) / 100.0 : r.valor;
        int serie = n > 1 ? proximoId++ : 0;
        for (int i = 0; i < n; i++) {
            Mov m = new Mov();
            m.id = proximoId++; m.uid = r.uid; m.tipo = r.tipo; m.descricao = r.descricao;
            m.conta_id = r.conta_id; m.cat_id = r.cat_id; m.cartao_id = r.cartao_id; m.serie = serie;
            m.data = LocalDate.parse(r.data).plusMonths(i).toString();
            m.valor = parcelada && i == n - 1 ? Math.round((r.valor - parcela * (n - 1)) * 100) / 100.0 : parcela;
            movs.add(m);
        }
        return sucesso(true);
    }

    private Object salvarConta(Conta c) {
        if (c.nome == null || c.nome.isBlank()) return erro("Nome obrigatório");
        c.id = proximoId++;
        contas.add(c);
        return sucesso(true);
    }

    private Object transferir(Transferencia t) {
        if (t.conta_origem_id == t.conta_destino_id) return erro("Contas de origem e destino devem ser diferentes");
        if (t.valor <= 0) return erro("Valor inválido");
        if (conta(t.conta_origem_id, t.uid) == null || conta(t.conta_destino_id, t.uid) == null) return erro("Conta não encontrada");
        transferencias.add(t);
        return sucesso(true);
    }

    /** Sum of the card's expenses in the month; fills itens with their rows when given. */
    private double fatura(int cartaoId, YearMonth mes, List<Map<String, Object>> itens) {
        double total = 0;
        for (Mov m : movs) {
            if (m.cartao_id != cartaoId || cartaoId == 0 || !"despesa".equals(m.tipo) || !m.data.startsWith(mes.toString())) continue;
            total += m.valor;
            if (itens != null) itens.add(linha(m));
        }
        return total;
    }

    /** Realized balance: opening balance, realized entries and transfers. */
    private double saldoAtual(Conta c) {
        double saldo = c.saldo_inicial;
        for (Mov m : movs) {
            if (m.conta_id == c.id && m.realizado == 1) saldo += "renda".equals(m.tipo) ? m.valor : -m.valor;
        }
        for (Transferencia t : transferencias) {
            if (t.conta_destino_id == c.id) saldo += t.valor;
            if (t.conta_origem_id == c.id) saldo -= t.valor;
        }
        return saldo;
    }

    private Object balancos(int uid, String dataFim) {
        String hoje = LocalDate.now().toString();
        List<Map<String, Object>> lista = new ArrayList<>();
        for (Conta c : contasDe(uid)) {
            double receber = 0, pagar = 0;
            boolean atrasados = false;
            for (Mov m : movs) {
                if (m.conta_id != c.id || m.realizado == 1 || m.data.compareTo(dataFim) > 0) continue;
                if ("renda".equals(m.tipo)) receber += m.valor;
                else { pagar += m.valor; atrasados |= m.data.compareTo(hoje) < 0; }
            }
            double saldo = saldoAtual(c);
            lista.add(mapa("id", c.id, "nome", c.nome, "saldo_atual", saldo, "a_receber", receber, "a_pagar", pagar,
                    "projecao_mes", saldo + receber - pagar, "tem_atrasados", atrasados));
        }
        return mapa("contas", lista);
    }

    /**
     * Applies the sent items (server_id 0: new; deleted: removed) and answers the user's whole
     * list, ids being server ids, with the shopping categories.
     */
    private Object sincronizar(int uid, JsonObject json) {
        ItemEnviado[] enviados = gson.fromJson(json.get("sync_data"), ItemEnviado[].class);
        for (ItemEnviado e : enviados != null ? enviados : new ItemEnviado[0]) {
            Item atual = null;
            for (Item i : itens) if (e.server_id > 0 && i.id == e.server_id && i.usuario_id == uid) atual = i;
            if (e.deleted) { itens.remove(atual); continue; }
            if (atual == null) {
                atual = new Item();
                atual.id = proximoId++;
                atual.data_criacao = e.data_criacao != null ? e.data_criacao : LocalDate.now().toString();
                itens.add(atual);
            }
            atual.usuario_id = uid; atual.nome = e.nome; atual.tipo_lista = e.tipo_lista; atual.is_padrao = e.is_padrao;
            atual.quantidade = e.quantidade; atual.valor_estimado = e.valor_estimado; atual.valor_real = e.valor_real; atual.comprado = e.comprado;
        }
        List<Item> lista = new ArrayList<>();
        for (Item i : itens) if (i.usuario_id == uid) lista.add(i);
        return mapa("lista", lista, "categorias", dados.categorias_compras);
    }

    private List<Conta> contasDe(int uid) {
        List<Conta> lista = new ArrayList<>();
        for (Conta c : contas) if (c.uid == uid) lista.add(c);
        return lista;
    }

    private Conta conta(int id, int uid) {
        for (Conta c : contasDe(uid)) if (c.id == id) return c;
        return null;
    }

    /** uid -1 matches any user. */
    private Mov mov(int id, int uid) {
        for (Mov m : movs) if (m.id == id && (uid == -1 || m.uid == uid)) return m;
        return null;
    }

    private static int num(Map<String, String> p, String nome) {
        return Integer.parseInt(p.get(nome));
    }

    private static Map<String, Object> sucesso(boolean ok) {
        return ok ? mapa("success", true, "message", "OK") : erro("Registro não encontrado");
    }

    private static Map<String, Object> erro(String mensagem) {
        return mapa("success", false, "error", mensagem);
    }

    private static Map<String, Object> mapa(Object... chavesValores) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < chavesValores.length; i += 2) m.put((String) chavesValores[i], chavesValores[i + 1]);
        return m;
    }
}
